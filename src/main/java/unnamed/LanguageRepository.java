package unnamed;

import com.caltevik.android.api.content.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the language list for the whole process. Only one request runs at a time, and callbacks
 * join it while it is in flight.
 */
public class LanguageRepository {
    private static LanguageRepository instance;
    // Callbacks waiting for the request in flight.
    private final List<LanguageCallback> callbacks = new ArrayList<>();
    private boolean loading;
    private List<Language> languages;

    /**
     * Creating the instance lazily under the class lock means there is only one instance.
     */
    public static synchronized LanguageRepository getInstance() {
        if (instance == null) {
            instance = new LanguageRepository();
        }

        return instance;
    }

    private LanguageRepository() {
    }

    /**
     * A request starts only when none is in flight and the list is absent or refetch is set.
     * Otherwise, a cached list is delivered at once, or with none cached the callback joins the
     * request in flight.
     */
    public synchronized void fetchLanguages(boolean refetch, final LanguageRepository.LanguageCallback callback) {
        if (!this.isLoading() && (!this.hasLanguages() || refetch)) {
            this.setLoading(true);
            this.callbacks.add(callback);
            ApiHelper.Companion.getInstance().getLanguages(new ApiClient.ApiCallback<List<Language>>() {
                @Override
                public void onSuccess(List<Language> data) {
                    // The lock is taken on the repository, not on this callback, so delivery is
                    // serialized with fetchLanguages.
                    synchronized(LanguageRepository.this) {
                        deliverLanguages(data);
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    synchronized(LanguageRepository.this) {
                        notifyFailure();
                    }
                }
            });
        } else if (this.hasLanguages()) {
            // The cached list is delivered on the caller's thread while the lock is held.
            callback.onLanguagesLoaded(languages);
        } else {
            // A request is in flight and no list is cached yet, so the callback joins it.
            this.callbacks.add(callback);
        }

    }

    protected synchronized void notifyFailure() {
        // The stored list is left untouched on failure, so a list loaded earlier is still served
        // afterwards.
        setLoading(false);
        Iterator<LanguageCallback> iterator = this.callbacks.iterator();

        while(iterator.hasNext()) {
            LanguageRepository.LanguageCallback callback = iterator.next();
            callback.onLoadFailed();
        }

        // The queue is cleared after notifying, so each waiting callback is called once per
        // request.
        this.callbacks.clear();
    }

    protected synchronized void deliverLanguages(List<Language> data) {
        setLoading(false);
        // If data is null, hasLanguages stays false and the next fetch makes a new request.
        languages = data;
        Iterator<LanguageCallback> iterator = this.callbacks.iterator();

        while(iterator.hasNext()) {
            LanguageRepository.LanguageCallback callback = iterator.next();
            callback.onLanguagesLoaded(data);
        }

        this.callbacks.clear();
    }

    private boolean hasLanguages() {
        return languages != null;
    }

    private void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    private boolean isLoading() {
        return loading;
    }

    public interface LanguageCallback {
        void onLanguagesLoaded(List<Language> languages);

        void onLoadFailed();
    }
}
