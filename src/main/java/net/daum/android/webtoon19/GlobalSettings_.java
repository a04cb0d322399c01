/*
 * Gives typed access to the private preference file named "GlobalSettings". Each reader method
 * returns a field object for one key with its default. edit() returns an editor whose same-named
 * methods stage writes to the same file. The reader and editor halves find a value only by its key
 * string, so the two strings must match exactly; if one were spelled differently, reads and writes
 * would use separate entries.
 */
package net.daum.android.webtoon19;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class GlobalSettings_
    extends SharedPreferencesHelper
{

    /**
     * Opens the file in private mode, unlike SharedPreferenceUtil, which uses multi-process mode
     * on newer devices.
     */
    public GlobalSettings_(Context context) {
        super(context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE));
    }

    /**
     * A new editor is created on each call, and the writes staged through it take effect only once
     * that editor is applied.
     */
    public GlobalSettingsEditor_ edit() {
        return new GlobalSettingsEditor_(getSharedPreferences());
    }

    /**
     * Each reader method builds a new field object per call, and get() on it reads the stored
     * value at that moment, or the default given here if none is stored.
     */
    public BooleanPrefField usingMobileNetwork() {
        return booleanField("usingMobileNetwork", false);
    }

    /**
     * Off by default; DaumLoginListener registers push only when this flag or
     * sendingRecommendContentNotification is true.
     */
    public BooleanPrefField sendingCabinetNotification() {
        return booleanField("sendingCabinetNotification", false);
    }

    /**
     * On by default, so a login registers push unless the user has turned this off and the cabinet
     * flag is also off.
     */
    public BooleanPrefField sendingRecommendContentNotification() {
        return booleanField("sendingRecommendContentNotification", true);
    }

    public StringPrefField deviceToken() {
        return stringField("deviceToken", "");
    }

    public LongPrefField lastSeenNoticeArticleId() {
        return longField("lastSeenNoticeArticleId", 0);
    }

    public BooleanPrefField showingEventAgain() {
        return booleanField("showingEventAgain", true);
    }

    /**
     * The default here is an empty string, although the interface declares no default for this
     * key.
     */
    public StringPrefField lastSeenEventUrl() {
        return stringField("lastSeenEventUrl", "");
    }

    public BooleanPrefField eventAlreadyShown() {
        return booleanField("eventAlreadyShown", false);
    }

    public BooleanPrefField autoScroll() {
        return booleanField("autoScroll", true);
    }

    public BooleanPrefField savingPosition() {
        return booleanField("savingPosition", false);
    }

    public BooleanPrefField multiViewerGuideShown() {
        return booleanField("multiViewerGuideShown", false);
    }

    public BooleanPrefField chattingViewerGuideShown() {
        return booleanField("chattingViewerGuideShown", false);
    }

    public BooleanPrefField usingMultiViewerSoundEffect() {
        return booleanField("usingMultiViewerSoundEffect", false);
    }

    public BooleanPrefField usingMultiViewerVibrationEffect() {
        return booleanField("usingMultiViewerVibrationEffect", false);
    }

    public BooleanPrefField usingNightMode() {
        return booleanField("usingNightMode", false);
    }

    public BooleanPrefField sendingNightNotification() {
        return booleanField("sendingNightNotification", true);
    }

    /**
     * Defaults to 80; no range is enforced here, so any int that is written is returned as stored.
     */
    public IntPrefField viewerBrightness() {
        return intField("viewerBrightness", 80);
    }

    public BooleanPrefField scalable() {
        return booleanField("scalable", true);
    }

    /**
     * Developer mode flag, false until written through the editor.
     */
    public BooleanPrefField isDev() {
        return booleanField("isDev", false);
    }

    /**
     * Reads as 0 until a version number is written.
     */
    public IntPrefField webtoonShopVersion() {
        return intField("webtoonShopVersion", 0);
    }

    public BooleanPrefField isEnableValuePotion() {
        return booleanField("isEnableValuePotion", false);
    }

    /**
     * Editor half: each method names a key and returns a field whose setter hands back this
     * editor, so several writes can be chained before one apply.
     */
    public static final class GlobalSettingsEditor_
        extends EditorHelper<GlobalSettingsEditor_>
    {
        /**
         * Package-private, so callers get editors through GlobalSettings_.edit(), which binds them
         * to the same preference file.
         */
        GlobalSettingsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor methods carry no default, because defaults only matter when reading.
         */
        public BooleanPrefEditorField<GlobalSettingsEditor_> usingMobileNetwork() {
            return booleanField("usingMobileNetwork");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> sendingCabinetNotification() {
            return booleanField("sendingCabinetNotification");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> sendingRecommendContentNotification() {
            return booleanField("sendingRecommendContentNotification");
        }

        public StringPrefEditorField<GlobalSettingsEditor_> deviceToken() {
            return stringField("deviceToken");
        }

        public LongPrefEditorField<GlobalSettingsEditor_> lastSeenNoticeArticleId() {
            return longField("lastSeenNoticeArticleId");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> showingEventAgain() {
            return booleanField("showingEventAgain");
        }

        public StringPrefEditorField<GlobalSettingsEditor_> lastSeenEventUrl() {
            return stringField("lastSeenEventUrl");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> eventAlreadyShown() {
            return booleanField("eventAlreadyShown");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> autoScroll() {
            return booleanField("autoScroll");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> savingPosition() {
            return booleanField("savingPosition");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> multiViewerGuideShown() {
            return booleanField("multiViewerGuideShown");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> chattingViewerGuideShown() {
            return booleanField("chattingViewerGuideShown");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> usingMultiViewerSoundEffect() {
            return booleanField("usingMultiViewerSoundEffect");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> usingMultiViewerVibrationEffect() {
            return booleanField("usingMultiViewerVibrationEffect");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> usingNightMode() {
            return booleanField("usingNightMode");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> sendingNightNotification() {
            return booleanField("sendingNightNotification");
        }

        public IntPrefEditorField<GlobalSettingsEditor_> viewerBrightness() {
            // Writes an int under the same key that viewerBrightness() reads with default 80.
            return intField("viewerBrightness");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> scalable() {
            return booleanField("scalable");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> isDev() {
            return booleanField("isDev");
        }

        public IntPrefEditorField<GlobalSettingsEditor_> webtoonShopVersion() {
            return intField("webtoonShopVersion");
        }

        public BooleanPrefEditorField<GlobalSettingsEditor_> isEnableValuePotion() {
            // Last key in both halves; a new preference needs a matching reader and editor method
            // with the same key string.
            return booleanField("isEnableValuePotion");
        }

    }

}
