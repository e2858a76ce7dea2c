/*
 * Stand-in for com.freshchat.consumer.sdk.store.CategoryStore (Freshchat SDK, not served): the
 * FAQ categories; the stand-in has no FAQ server, so there are none.
 */
package com.freshchat.consumer.sdk.store;

import android.content.Context;

import com.freshchat.consumer.sdk.beans.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryStore {
    public CategoryStore(Context context) {
    }

    public List<Category> getAllCategories() {
        return new ArrayList<>();
    }
}
