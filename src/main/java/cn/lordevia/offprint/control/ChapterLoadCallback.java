/*
 * Receives the chapters loaded for a ChapterController and stores them in its chapters field. It
 * then calls refreshData, so the list either redraws or reports that it is empty.
 */
package cn.lordevia.offprint.control;

import cn.lordevia.offprint.func.ResultConsumer;
import cn.lordevia.offprint.entity.BookDetail;

class ChapterLoadCallback implements ResultConsumer {
    final ChapterController owner;

    ChapterLoadCallback(final ChapterController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final Object result) {
        // A result of any other type throws ClassCastException here.
        onLoaded((BookDetail) result);
    }

    @Override
    public void onMessage(String msg) {
        
    }

    public void onLoaded(final BookDetail list) {
        owner.chapters = list;
        owner.refreshData(owner.chapters, owner.handler);
    }
}
