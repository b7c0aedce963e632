/*
 * Steps through tutorial pages in one dialog: showPage fills the head, the description and the
 * button text for an index, and the button either moves on or closes.
 */
package de.talnolor.tutorial;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.widget.Button;
import android.widget.TextView;

import de.talnolor.android.avv.R;

/**
 * The tutorial: its pages one after another; the button of the last page closes it.
 */
public class TutorialDialog extends AppCompatDialog {

    /**
     * Parallel to DESCRIPTIONS: index i of both makes page i, and the length of HEADS is the page
     * count.
     */
    private static final int[] HEADS = {R.string.haf_tutorial_head_0, R.string.haf_tutorial_head_1};
    private static final int[] DESCRIPTIONS = {R.string.haf_tutorial_desc_0, R.string.haf_tutorial_desc_1};

    private int page;

    public TutorialDialog(Context context) {
        super(context);
        setContentView(R.layout.haf_dialog_tutorial);
        findViewById(R.id.tutorial_button).setOnClickListener(view -> {
            // With two pages: the button on page 0 moves to page 1; on page 1, the last, it
            // dismisses.
            if (page + 1 < HEADS.length) {
                showPage(page + 1);
            } else {
                dismiss();
            }
        });
        showPage(0);
    }

    private void showPage(int page) {
        // Stored first, so the button's listener knows the current page.
        this.page = page;
        ((TextView) findViewById(R.id.tutorial_head)).setText(HEADS[page]);
        ((TextView) findViewById(R.id.tutorial_desc)).setText(DESCRIPTIONS[page]);
        ((Button) findViewById(R.id.tutorial_button)).setText(page + 1 < HEADS.length ? R.string.haf_tutorial_next : R.string.haf_tutorial_close);
    }
}
