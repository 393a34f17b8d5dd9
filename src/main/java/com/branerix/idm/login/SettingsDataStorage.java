/*
 * Keeps the stored server profile list, as a JSON string, and an API-login flag in a private
 * SharedPreferences file behind a process-wide singleton. Setup and every write run on one
 * low-priority background thread, so they happen in the order requested; the constructor queues
 * setup first. Reads made off the main thread run on the caller's thread after waiting for setup.
 * Reads from the main thread are handed to the background thread and waited on for at most 500 ms,
 * with a fallback default. Failures are logged and turned into defaults instead of being thrown.
 */
package com.branerix.idm.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SettingsDataStorage {

    private static final String TAG = "SettingsDataStorage";
    /**
     * Set once by the setup task; volatile so other threads see the assigned objects once
     * isInitialized is true.
     */
    private volatile SharedPreferences mSharedPreferences;
    private volatile SharedPreferences.Editor mEditor;
    private final Context applicationContext;
    /**
     * Single worker thread: tasks run one at a time in submission order, which keeps writes
     * ordered after setup.
     */
    private final ExecutorService executor;
    private final Handler mainHandler;
    private static final String SETTINGS_PREF = "settings_data";
    private static volatile SettingsDataStorage instance;
    /**
     * Becomes true only after both preference fields are set; stays false if setup throws.
     */
    private volatile boolean isInitialized = false;
    private final Object initLock = new Object();

    private SettingsDataStorage(Context context) {
        this.applicationContext = context.getApplicationContext();
        // Named SettingsThread, with a priority one below normal (NORM_PRIORITY 5 minus 1 gives
        // 4).
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "SettingsThread");
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Queued before any other task can be, so every task run on the executor finds setup
        // already finished unless setup failed.
        initializeInBackground();
    }

    private void initializeInBackground() {
        executor.execute(() -> {
            try {
                if (!isInitialized) {
                    synchronized (initLock) {
                        if (!isInitialized) {
                            mSharedPreferences = applicationContext.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE);
                            mEditor = mSharedPreferences.edit();
                            isInitialized = true;
                            // Wakes threads blocked in waitForInitialization.
                            initLock.notifyAll();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error initializing SharedPreferences", e);
            }
        });
    }

    /**
     * Waits at most 2000 ms for setup, once, then throws IllegalStateException if setup still
     * hasn't finished. On the worker thread this happens only when setup failed, since setup was
     * queued first; every caller catches and logs the exception.
     */
    private void waitForInitialization() {
        if (!isInitialized) {
            synchronized (initLock) {
                if (!isInitialized) {
                    try {
                        initLock.wait(2000);
                        if (!isInitialized) {
                            throw new IllegalStateException("SharedPreferences initialization timeout");
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before converting to IllegalStateException,
                        // so code further up can still see the interrupt.
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException("SharedPreferences initialization interrupted", e);
                    }
                }
            }
        }
    }

    /**
     * Double-checked locking on the volatile field creates a single instance; the context passed
     * on later calls is ignored.
     */
    public static SettingsDataStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsDataStorage.class) {
                if (instance == null) {
                    instance = new SettingsDataStorage(context);
                }
            }
        }
        return instance;
    }

    public void setIoApiLogin(boolean isLogin) {
        executor.execute(() -> {
            try {
                waitForInitialization();
                // commit writes synchronously, which blocks only the worker thread.
                mEditor.putBoolean("ionApiLogin", isLogin).commit();
            } catch (Exception e) {
                Log.e(TAG, "Error setting IoApiLogin", e);
            }
        });
    }

    /**
     * Defaults to true when the key is missing or reading fails.
     */
    public boolean getIoApiLogin() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main-thread path: the read is queued behind any pending writes, so it sees them if
            // the queue drains within the wait.
            return getIoApiLoginAsync();
        }
        
        try {
            waitForInitialization();
            return mSharedPreferences.getBoolean("ionApiLogin", true);
        } catch (Exception e) {
            Log.e(TAG, "Error reading IoApiLogin", e);
            return true;
        }
    }

    /**
     * Waits up to 500 ms; if the worker hasn't finished by then, the preset value true is
     * returned.
     */
    private boolean getIoApiLoginAsync() {
        // A one-element array lets the lambda hand its result back.
        final boolean[] result = {true};
        final CountDownLatch latch = new CountDownLatch(1);

        executor.execute(() -> {
            try {
                waitForInitialization();
                result[0] = mSharedPreferences.getBoolean("ionApiLogin", true);
            } catch (Exception e) {
                Log.e(TAG, "Error reading IoApiLogin async", e);
            } finally {
                latch.countDown();
            }
        });

        try {
            // The return value of await is ignored: a timeout simply leaves the default in place.
            latch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Interrupted while reading IoApiLogin async", e);
        }

        return result[0];
    }

    public void setGsonArray(String mStrArray) {
        executor.execute(() -> {
            try {
                waitForInitialization();
                mEditor.putString("gsonArray", mStrArray).commit();
                // The same string is also handed to SharedPrefIDMManager after the local commit.
                SharedPrefIDMManager.Companion.getInstance(applicationContext).saveSeverSettingsArray(mStrArray);
            } catch (Exception e) {
                Log.e(TAG, "Error setting GsonArray", e);
            }
        });
    }

    /**
     * Returns null when nothing is stored, when parsing fails, or, on the main thread, when the
     * read takes longer than 500 ms.
     */
    public ArrayList<ServerSettingsModel> getGsonArray() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return getGsonArrayAsync();
        }
        
        try {
            waitForInitialization();
            String strObj = mSharedPreferences.getString("gsonArray", "");
            // An empty string, the default for a missing key, means no profiles are stored.
            if (TextUtils.isEmpty(strObj)) return null;

            // TypeToken keeps the generic element type, so Gson builds ServerSettingsModel objects
            // rather than maps.
            Type type = new TypeToken<ArrayList<ServerSettingsModel>>() {}.getType();
            return new Gson().fromJson(strObj, type);
        } catch (Exception e) {
            Log.e(TAG, "Error getting GsonArray", e);
            return null;
        }
    }

    /**
     * True when a profile list is stored, read straight from the preferences, so a list that
     * getGsonArray could not read in time or parse still counts.
     */
    public boolean hasGsonArray() {
        return !TextUtils.isEmpty(applicationContext.getSharedPreferences(SETTINGS_PREF, Context.MODE_PRIVATE).getString("gsonArray", ""));
    }

    private ArrayList<ServerSettingsModel> getGsonArrayAsync() {
        final ArrayList<ServerSettingsModel>[] result = new ArrayList[1];
        final CountDownLatch latch = new CountDownLatch(1);

        executor.execute(() -> {
            try {
                waitForInitialization();
                String strObj = mSharedPreferences.getString("gsonArray", "");
                if (!TextUtils.isEmpty(strObj)) {
                    Type type = new TypeToken<ArrayList<ServerSettingsModel>>() {}.getType();
                    result[0] = new Gson().fromJson(strObj, type);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error getting GsonArray async", e);
            } finally {
                latch.countDown();
            }
        });

        try {
            latch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Interrupted while getting GsonArray async", e);
        }

        // Null if nothing is stored, parsing failed, or the 500 ms wait ran out.
        return result[0];
    }

    /**
     * Removes every key in settings_data, the login flag included, after any earlier queued
     * writes.
     */
    public void clearAllData() {
        executor.execute(() -> {
            try {
                waitForInitialization();
                mEditor.clear().commit();
            } catch (Exception e) {
                Log.e(TAG, "Error clearing data", e);
            }
        });
    }

    /**
     * Shuts down the worker: queued tasks get up to 1 s to finish before shutdownNow interrupts
     * them. The executor accepts no new tasks afterwards.
     */
    public void cleanup() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
