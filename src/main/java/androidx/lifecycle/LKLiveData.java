package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * LiveData used by LKCall for each call path.
 * <p>
 * It lives in the androidx.lifecycle package so that it can expose LiveData's package-private
 * version counter: the version starts at -1 and goes up by one with every value set, so
 * {@code getVersion() > -1} tells that a value has already been delivered to the live data.
 * <p>
 * Unlike MutableLiveData, postValue never merges values: a value posted on the main thread is set
 * at once, and one posted from another thread is set in its own main-thread message, so every
 * call is delivered in order and the version is current as soon as a main-thread post returns.
 */
public class LKLiveData<T> extends MutableLiveData<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public LKLiveData() {
        super();
    }

    @Override
    public void postValue(final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            });
        }
    }

    /**
     * -1 until the first value is set, then incremented by every setValue.
     */
    @Override
    public int getVersion() {
        return super.getVersion();
    }
}
