/*
 * One search mode of the search screen: it fetches results for a keyword asynchronously and
 * decides what tapping a result does.
 */
package com.valvirex.customer.search.food;

import android.content.Context;
import android.view.View;

import com.valvirex.customer.net.ResultCallback;

import java.util.ArrayList;

/**
 * 搜索页的一种搜索方式：按关键字查找，并处理结果条目的点击
 */
public interface SearchHandler<T> {
    void onItemClick(Context context, int position, View view, ArrayList<T> data);

    void searchFood(String keyword, ResultCallback<ArrayList<T>> callback);
}
