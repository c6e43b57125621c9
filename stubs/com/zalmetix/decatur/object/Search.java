/*
 * Stand-in for the decatur core engine: a search. It searches nothing real; a started search
 * runs on its own thread for a short while and tells every listener when it starts and when it
 * finishes, at the latest when cancelled.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.exceptions.CoreMissingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Search {
    public interface SearchStateListenable {
        void onSearchStart();

        void onSearchFinished();
    }

    private static final long DURATION_MS = 1000;

    private final String mQuery;
    private final String mSearchJson;
    private final List<SearchStateListenable> mListeners = new CopyOnWriteArrayList<SearchStateListenable>();
    private final CountDownLatch mCancelled = new CountDownLatch(1);
    private volatile boolean mRunning;

    public Search(CoreInterfaceable core, String query, String searchJson, SearchStateListenable listener)
            throws CoreMissingException {
        if (core == null)
            throw new CoreMissingException("No core to search with");
        mQuery = query;
        mSearchJson = searchJson;
        addSearchStateListener(listener);
    }

    public void addSearchStateListener(SearchStateListenable listener) {
        if (listener != null)
            mListeners.add(listener);
    }

    public void start() {
        mRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (SearchStateListenable listener : mListeners)
                    listener.onSearchStart();
                try {
                    mCancelled.await(DURATION_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mRunning = false;
                for (SearchStateListenable listener : mListeners)
                    listener.onSearchFinished();
            }
        }, "Search").start();
    }

    public void cancel() {
        mCancelled.countDown();
    }

    public boolean isRunning() {
        return mRunning;
    }

    public String getSearchJSON() {
        try {
            JSONObject json = mSearchJson == null || mSearchJson.isEmpty() ? new JSONObject() : new JSONObject(mSearchJson);
            return json.put("query", mQuery).toString();
        } catch (JSONException e) {
            return mSearchJson;
        }
    }
}
