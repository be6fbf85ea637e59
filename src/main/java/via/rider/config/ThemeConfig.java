/*
 * Models a theme definition parsed from JSON: a version string, a list of image assets, a list of
 * named color values, a map style path and a start and end range for expiry. Each image asset
 * pairs an app image name with a file path. Jackson builds the nested ColorEntry, ImageAsset and
 * DateRange objects through their own creators. The outer getters return the parsed lists
 * themselves, so every caller shares the same list instances.
 */
package via.rider.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Used as the configuration entity for theme configuration
 */
public class ThemeConfig {
    private List<ImageAsset> mImages;
    private List<ColorEntry> mColors;
    private String mVersion;
    private String mMapStylePath;
    private DateRange mExpirationDate;

    /**
     * This creator is package-private. Jackson can still call it, but code outside the package
     * cannot build a ThemeConfig directly. Missing lists arrive as null, so getImages and
     * getColors may return null rather than empty lists.
     */
    @JsonCreator
    ThemeConfig(@JsonProperty("version") String version,
                @JsonProperty("images") List<ImageAsset> images,
                @JsonProperty("colors") List<ColorEntry> colors,
                @JsonProperty("mapStyle") String mapStylePath,
                @JsonProperty("expirationDateRange") DateRange expirationDate) {
        this.mVersion = version;
        this.mImages = images;
        this.mColors = colors;
        this.mMapStylePath = mapStylePath;
        this.mExpirationDate = expirationDate;
    }

    public List<ColorEntry> getColors() {
        return mColors;
    }

    public DateRange getExpirationDateRange() {
        return mExpirationDate;
    }

    public List<ImageAsset> getImages() {
        return mImages;
    }

    public String getMapStylePath() {
        return mMapStylePath;
    }

    public String getVersion() {
        return mVersion;
    }

    public static class ColorEntry {
        private String mName;
        private String mValue;

        @JsonCreator
        public ColorEntry(@JsonProperty("name") String name,
                          @JsonProperty("value") String value) {
            this.mName = name;
            this.mValue = value;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }
    }

    public static class ImageAsset {

        private String mImageName;
        private String mFilePath;

        @JsonCreator
        public ImageAsset(@JsonProperty("appImageName") String imageName,
                          @JsonProperty("s3Path") String filePath) {
            this.mImageName = imageName;
            this.mFilePath = filePath;
        }

        /**
         * Two assets are equal when their image names match, and two null names count as equal.
         * The file path is not compared. The exact-class check means an instance of a subclass
         * never equals an ImageAsset.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || (o.getClass() != ImageAsset.class))
                return false;

            ImageAsset that = (ImageAsset) o;

            return mImageName != null ? mImageName.equals(that.mImageName) : that.mImageName == null;

        }

        @JsonProperty("value")
        public String getFilePath() {
            return mFilePath;
        }

        @JsonProperty("name")
        public String getImageName() {
            return mImageName;
        }

        @Override
        public int hashCode() {
            // Combines both fields with the usual multiplier of 31, and counts a null field as 0.
            int result = mImageName != null ? mImageName.hashCode() : 0;
            result = 31 * result + (mFilePath != null ? mFilePath.hashCode() : 0);
            return result;
        }
    }

    /**
     * start and end are stored as given. Nothing checks that start is not after end, and missing
     * keys become 0.
     */
    public static class DateRange {

        private long start;
        private long end;

        @JsonCreator
        public DateRange(@JsonProperty("start") long start,
                         @JsonProperty("end") long end) {
            this.start = start;
            this.end = end;
        }

        public long getEnd() {
            return end;
        }

        public long getStart() {
            return start;
        }
    }

}
