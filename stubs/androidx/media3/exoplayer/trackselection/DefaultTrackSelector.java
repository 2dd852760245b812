// Stand-in for AndroidX Media3 (not served by any registry here): selects the player's tracks by
// its parameters.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTrackSelector {
    private Parameters parameters = new ParametersBuilder().build();
    private Runnable invalidationListener;

    /**
     * The context is unused, so the defaults have no viewport, whereas Media3 takes its defaults
     * from the context, including a viewport sized to the display.
     */
    public DefaultTrackSelector(Context context) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        // The listener runs on every call, even when the parameters are unchanged; Media3
        // invalidates only when the new parameters differ from the old.
        if (invalidationListener != null) invalidationListener.run();
    }

    /** The player's call to select again when the parameters change. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** At most one track of each type: the override for it, else the type's own rule. */
    public Tracks selectTracks(List<TrackGroup> groups) {
        boolean[][] selected = new boolean[groups.size()][];
        for (int g = 0; g < groups.size(); g++) selected[g] = new boolean[groups.get(g).length];
        for (int type : new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT}) {
            int[] pick = override(groups, type);
            if (pick == null && type == C.TRACK_TYPE_VIDEO) pick = video(groups);
            if (pick == null && type == C.TRACK_TYPE_AUDIO) {
                pick = language(groups, type, parameters.preferredAudioLanguages, false);
                if (pick == null) pick = language(groups, type, null, false);
            }
            if (pick == null && type == C.TRACK_TYPE_TEXT) {
                pick = language(groups, type, parameters.preferredTextLanguages, false);
                if (pick == null && parameters.selectUndeterminedTextLanguage) {
                    pick = language(groups, type, null, true);
                }
            }
            if (pick != null) selected[pick[0]][pick[1]] = true;
        }
        List<Tracks.Group> out = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) out.add(new Tracks.Group(groups.get(g), selected[g]));
        return new Tracks(out);
    }

    private int[] override(List<TrackGroup> groups, int type) {
        // Overrides are keyed by track type and pick a single track index; Media3 keys them by
        // track group, and one override can list several tracks.
        TrackSelectionOverride o = parameters.overrides.get(type);
        int g = o == null ? -1 : groups.indexOf(o.mediaTrackGroup);
        return g < 0 ? null : new int[]{g, o.trackIndex};
    }

    /** The tallest track within the size limits; when none is, the shortest. */
    private int[] video(List<TrackGroup> groups) {
        int[] tallest = null;
        int[] shortest = null;
        for (int g = 0; g < groups.size(); g++) {
            if (groups.get(g).type != C.TRACK_TYPE_VIDEO) continue;
            for (int t = 0; t < groups.get(g).length; t++) {
                Format f = groups.get(g).getFormat(t);
                boolean within = f.width >= parameters.minVideoWidth && f.width <= parameters.maxVideoWidth
                        && f.height >= parameters.minVideoHeight && f.height <= parameters.maxVideoHeight;
                if (within && (tallest == null || f.height > height(groups, tallest))) tallest = new int[]{g, t};
                if (shortest == null || f.height < height(groups, shortest)) shortest = new int[]{g, t};
            }
        }
        return tallest != null ? tallest : shortest;
    }

    private static int height(List<TrackGroup> groups, int[] pick) {
        return groups.get(pick[0]).getFormat(pick[1]).height;
    }

    /**
     * The first track of the type whose language is one of languages; with languages null, the
     * first track at all, or, when undetermined, the first with no language.
     */
    private static int[] language(List<TrackGroup> groups, int type, List<String> languages, boolean undetermined) {
        for (int g = 0; g < groups.size(); g++) {
            if (groups.get(g).type != type) continue;
            for (int t = 0; t < groups.get(g).length; t++) {
                String lang = groups.get(g).getFormat(t).language;
                // A language matches only whole, ignoring case; Media3 normalizes the codes and
                // also scores partial matches, so a preference for en picks an en-US track there
                // but not here.
                boolean match = languages == null
                        ? !undetermined || lang == null || lang.isEmpty()
                        : lang != null && languages.stream().anyMatch(lang::equalsIgnoreCase);
                if (match) return new int[]{g, t};
            }
        }
        return null;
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
