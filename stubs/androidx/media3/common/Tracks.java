// Stand-in for AndroidX Media3 (not served by any registry here): plain, nothing is decoded or drawn.
package androidx.media3.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(Collections.emptyList());

    private final List<Group> groups;

    public Tracks(List<Group> groups) {
        // Wraps the caller's list without copying it, so later changes to that list show through,
        // unlike Media3, which copies the groups.
        this.groups = Collections.unmodifiableList(groups);
    }

    public List<Group> getGroups() {
        return groups;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tracks && groups.equals(((Tracks) o).groups);
    }

    @Override
    public int hashCode() {
        return groups.hashCode();
    }

    /** A track group of the media and which of its tracks are selected. */
    public static final class Group {
        public final int length;
        private final TrackGroup mediaTrackGroup;
        private final boolean[] selected;

        /**
         * Media3's Group also takes adaptive and per-track support flags; this one keeps only the
         * selection.
         */
        public Group(TrackGroup mediaTrackGroup, boolean[] selected) {
            this.length = mediaTrackGroup.length;
            this.mediaTrackGroup = mediaTrackGroup;
            this.selected = selected.clone();
        }

        public int getType() {
            return mediaTrackGroup.type;
        }

        public Format getTrackFormat(int index) {
            return mediaTrackGroup.getFormat(index);
        }

        public TrackGroup getMediaTrackGroup() {
            return mediaTrackGroup;
        }

        public boolean isTrackSelected(int index) {
            return selected[index];
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Group && mediaTrackGroup == ((Group) o).mediaTrackGroup
                    && Arrays.equals(selected, ((Group) o).selected);
        }

        @Override
        public int hashCode() {
            return mediaTrackGroup.hashCode() * 31 + Arrays.hashCode(selected);
        }
    }
}
