/*
 * Wraps the bookHistoryList JSON array as BookHistory records; the list has no initializer, so it
 * is null when that key is absent.
 */
package com.renlero.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookHistoryResponse {

    @SerializedName("bookHistoryList")
    private List<BookHistory> bookHistory;


    public List<BookHistory> getBookHistory() {
        return bookHistory;
    }

}
