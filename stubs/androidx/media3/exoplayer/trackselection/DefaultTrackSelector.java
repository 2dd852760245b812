// Stand-in for AndroidX Media3 (not served by any registry here): holds the parameters that the
// player selects its tracks by.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

import androidx.media3.common.TrackSelectionOverride;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTrackSelector {
    private Parameters parameters = new ParametersBuilder().build();

    public DefaultTrackSelector(Context context) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        public final int maxVideoWidth;
        public final int maxVideoHeight;
        public final int minVideoWidth;
        public final int minVideoHeight;
        public final List<String> preferredAudioLanguages;
        public final List<String> preferredTextLanguages;
        public final boolean selectUndeterminedTextLanguage;
        /** The override for each track type. */
        public final Map<Integer, TrackSelectionOverride> overrides;

        private Parameters(Builder b) {
            maxVideoWidth = b.maxVideoWidth;
            maxVideoHeight = b.maxVideoHeight;
            minVideoWidth = b.minVideoWidth;
            minVideoHeight = b.minVideoHeight;
            preferredAudioLanguages = b.preferredAudioLanguages;
            preferredTextLanguages = b.preferredTextLanguages;
            selectUndeterminedTextLanguage = b.selectUndeterminedTextLanguage;
            overrides = Collections.unmodifiableMap(new HashMap<>(b.overrides));
        }

        public Builder buildUpon() {
            return new Builder(this);
        }

        public static class Builder {
            private int maxVideoWidth = Integer.MAX_VALUE;
            private int maxVideoHeight = Integer.MAX_VALUE;
            private int minVideoWidth;
            private int minVideoHeight;
            private List<String> preferredAudioLanguages = Collections.emptyList();
            private List<String> preferredTextLanguages = Collections.emptyList();
            private boolean selectUndeterminedTextLanguage;
            private final Map<Integer, TrackSelectionOverride> overrides = new HashMap<>();

            Builder() {
            }

            private Builder(Parameters p) {
                maxVideoWidth = p.maxVideoWidth;
                maxVideoHeight = p.maxVideoHeight;
                minVideoWidth = p.minVideoWidth;
                minVideoHeight = p.minVideoHeight;
                preferredAudioLanguages = p.preferredAudioLanguages;
                preferredTextLanguages = p.preferredTextLanguages;
                selectUndeterminedTextLanguage = p.selectUndeterminedTextLanguage;
                overrides.putAll(p.overrides);
            }

            public Builder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
                this.maxVideoWidth = maxVideoWidth;
                this.maxVideoHeight = maxVideoHeight;
                return this;
            }

            public Builder setMinVideoSize(int minVideoWidth, int minVideoHeight) {
                this.minVideoWidth = minVideoWidth;
                this.minVideoHeight = minVideoHeight;
                return this;
            }

            public Builder clearVideoSizeConstraints() {
                return setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }

            /** Replaces any earlier override of the same track type. */
            public Builder setOverrideForType(TrackSelectionOverride override) {
                overrides.put(override.getType(), override);
                return this;
            }

            public Builder setPreferredAudioLanguages(String... languages) {
                preferredAudioLanguages = Collections.unmodifiableList(Arrays.asList(languages.clone()));
                return this;
            }

            public Builder setPreferredTextLanguages(String... languages) {
                preferredTextLanguages = Collections.unmodifiableList(Arrays.asList(languages.clone()));
                return this;
            }

            public Builder setSelectUndeterminedTextLanguage(boolean select) {
                selectUndeterminedTextLanguage = select;
                return this;
            }

            public Parameters build() {
                return new Parameters(this);
            }
        }
    }

    /** The older name of Parameters.Builder. */
    public static final class ParametersBuilder extends Parameters.Builder {
        public ParametersBuilder() {
        }
    }
}
