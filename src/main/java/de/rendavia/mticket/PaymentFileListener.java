/*
 * Callback that receives a payment method's downloaded form resource and the local file it was
 * written to.
 */
package de.rendavia.mticket;

import de.rendavia.mticket.model.resource.PaymentFormFile;

import java.io.File;

/**
 * Told when a payment method's form resource was downloaded.
 */
public interface PaymentFileListener {
    void onPaymentFileReady(PaymentFormFile paymentFormFile, File file);
}
