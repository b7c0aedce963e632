/*
 * Gson model of a priced cart. The field initialisers give a zero price and empty lists when the
 * server leaves fields out. The lists are null only if the JSON sends an explicit null.
 */
package de.rendavia.mticket.model.cart;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.field.FieldValue;
import de.rendavia.mticket.model.field.Form;
import de.rendavia.mticket.model.payment.PaymentMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The priced products, the total, the form to fill before buying and the customer's payment
 * methods (saved ones and the kinds that can be added).
 */
public class CartSummary extends BaseModel {
    /**
     * Starts at zero, so a summary that has not been priced still has an amount.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private String currency;
    private ArrayList<CartProduct> products = new ArrayList<>();
    private JsonObject cart_data;
    private ArrayList<FieldValue> errors = new ArrayList<>();
    private Form form = new Form();
    private List<PaymentMethod> payment_methods = new ArrayList<>();

    public BigDecimal getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public List<CartProduct> getProducts() {
        return products;
    }

    public JsonObject getCartData() {
        return cart_data;
    }

    /**
     * These are cart-level errors. The form's field errors are kept separately in Form.
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public ArrayList<FieldValue> getErrors() {
        return errors;
    }

    public Form getForm() {
        return form;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return payment_methods;
    }

    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.payment_methods = paymentMethods;
    }

    /**
     * Resets the price, products, cart data and errors. The currency, form and payment methods are
     * kept.
     */
    public void clear() {
        price = BigDecimal.ZERO;
        products.clear();
        cart_data = null;
        errors.clear();
    }
}
