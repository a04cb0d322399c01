/*
 * Extends the movie API response with a stream location, a main thumbnail and a derived list of
 * quality profiles. The profile list is built lazily from the inherited output list the first time
 * it is requested, then cached. The output list must therefore be set before that first call.
 * Location, Thumbnail and ThumbnailItem are plain holders for the nested response fields.
 */
package net.daum.android.tvpot.player.model.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.daum.android.tvpot.player.model.VideoProfileBean;
import net.daum.android.tvpot.player.utils.PlayerLog;

public class IntegratedMovieData extends MovieData {
    private Location location;
    private Thumbnail thumbnail;
    private ArrayList<VideoProfileBean> profileList;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Thumbnail getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns an empty string when either the thumbnail or its main item is missing. A present
     * item whose url is null still returns null.
     */
    public String getThumbnailUrl() {
        return this.thumbnail == null || this.thumbnail.getMain() == null ? "" : this.thumbnail.getMain().getUrl();
    }

    /**
     * Delegates unchanged and does not clear the cached profile list, so a list built earlier
     * keeps reflecting the earlier outputs.
     */
    @Override
    public void setOutput_list(OutputList output_list) {
        super.setOutput_list(output_list);
    }

    /**
     * Built once. Each output becomes a profile, entries with a non-positive duration are dropped,
     * and the rest are sorted by descending bitrate. Later calls return the same cached list
     * instance.
     */
    public ArrayList<VideoProfileBean> getProfileList() {
        if (this.profileList == null) {
            this.profileList = new ArrayList<>();

            for (Output output : this.getOutput_list().getOutput_list()) {
                VideoProfileBean profile = new VideoProfileBean(output.getProfile(), output.getLabel(), output.getDuration(), output.getFilesize());
                if (profile.getDuration() > 0) {
                    this.profileList.add(profile);
                }
            }

            // highest bitrate first
            Collections.sort(this.profileList, new Comparator<VideoProfileBean>() {
                @Override
                public int compare(VideoProfileBean one, VideoProfileBean two) {
                    // Sorts in descending order, so bitrates 800, 2000, 400 become 2000, 800, 400.
                    // Equal bitrates keep their relative order because Collections.sort is stable.
                    return one.getBitrate() > two.getBitrate() ? -1 : (one.getBitrate() < two.getBitrate() ? 1 : 0);
                }
            });
        }

        // Logs on every call, including calls that return the cached list.
        PlayerLog.d("TvpotPlayer", "profile list size " + this.profileList.size());
        return this.profileList;
    }

    public static class Location {
        String url;

        public Location() {
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Thumbnail {
        IntegratedMovieData.ThumbnailItem main;

        public Thumbnail() {
        }

        public IntegratedMovieData.ThumbnailItem getMain() {
            return this.main;
        }

        public void setMain(IntegratedMovieData.ThumbnailItem main) {
            this.main = main;
        }
    }

    public static class ThumbnailItem {
        String url;

        public ThumbnailItem() {
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
