package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Loads ColorStateLists, delegating to the framework on M and later. Below M it inflates XML
 * itself and caches results per context.
 */
public final class ColorResourceLoader {

    /**
     * One TypedValue per thread, reused across calls, so every caller must fill it before reading
     * it.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys keep the cache from holding contexts alive. WeakHashMap is not thread-safe, so
     * every access goes through cacheLock.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry> >
            colorStateListCache = new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context,
            int id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M+ we can just use the framework method
            return context.getColorStateList(id);
        }

        // Check our cache first
        ColorStateList csl = getCachedColorStateList(context, id);
        if (csl != null) {
            return csl;
        }

        // If we reach here then there wasn't a valid cached entry
        // So we try and inflate it as a ColorStateList
        csl = inflateColorStateList(context, id);
        if (csl != null) {
            // If we inflated it, cache it and return it
            cacheColorStateList(context, id, csl);
            return csl;
        }

        // If we reach here then we couldn't inflate it as a ColorStateList, so we fall back
        // to the resolver
        return ColorResolver.getColorStateList(context, id);
    }

    /**
     * Returns the {@link Drawable} for the given resource id.
     */
    public static Drawable getDrawable(Context context, int id) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // Plain color values are not XML, so they skip inflation and fall through to
        // ColorResolver.
        if (isColorResource(context, resId)) {
            // If the resource is a color, we should let the framework handle it.
            return null;
        } else {
            final Resources r = context.getResources();
            final XmlResourceParser xrp = r.getXml(resId);
            try {
                return androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(r, xrp, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                xrp.close();
            }
        }
    }

    private static ColorStateList getCachedColorStateList(Context context,
            int resId) {
        synchronized (cacheLock) {
            final SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            // An empty array is treated the same as no entries.
            if (entries != null && entries.size() > 0) {
                final ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // Check that the config is still the same
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colorStateList;
                    } else {
                        // If the config isn't the same, remove the cache entry
                        entries.remove(resId);
                    }
                }
            }
            return null;
        }
    }

    private static void cacheColorStateList(Context context, int resId,
            ColorStateList csl) {
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorStateListCache.put(context, entries);
            }
            // SparseArray.append falls back to put when the key is not the largest, so any id
            // order works.
            entries.append(resId, new ColorStateListCacheEntry(csl, context.getResources().getConfiguration()));
        }
    }

    /**
     * Checks whether the given resource, used at the given Context, is a color resource.
     */
    private static boolean isColorResource(Context context, int resId) {
        final Resources r = context.getResources();
        final TypedValue value = getTypedValue();

        // resolveRefs is true, so a reference to a color resolves to the color itself. An unknown
        // id throws Resources.NotFoundException.
        r.getValue(resId, value, true);

        // Covers every color int type the framework defines, from the first to the last color
        // type.
        return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    static class ColorStateListCacheEntry {
        final ColorStateList colorStateList;
        final Configuration configuration;
        ColorStateListCacheEntry(ColorStateList csl, Configuration cfg) {
            colorStateList = csl;
            configuration = cfg;
        }
    }
}
