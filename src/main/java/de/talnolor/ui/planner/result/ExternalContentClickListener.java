/*
 * On click, opens the given external content through the tariff link resolver. The details
 * screen's context, search parameters and app context are taken from the task's owner at click
 * time.
 */
package de.talnolor.ui.planner.result;

import android.view.View;

import de.talnolor.tariff.TariffLinkResolver;

class ExternalContentClickListener implements View.OnClickListener {
    final UpdateDetailsRunnable task;
    final de.talnolor.data.ExternalContent extContent;

    ExternalContentClickListener(UpdateDetailsRunnable task, de.talnolor.data.ExternalContent extContent) {
        this.task = task;
        this.extContent = extContent;
    }

    @Override
    public void onClick(View view) {
        TariffLinkResolver.openTariffLink(task.owner.getContext(),
                extContent, task.owner.getSearchParams(), task.owner.talnolorContext);
    }
}
