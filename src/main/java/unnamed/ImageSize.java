/*
 * Lists the available image widths, each pairing the code sent as the imageSize query value with a
 * width in pixels, and picks one for a display target. SIZE_ORIGINAL carries Integer.MAX_VALUE, so
 * any listed width that fits beats it.
 */
package unnamed;

public enum ImageSize {
    SIZE_THUMB(0, 0),
    SIZE_84(1, 84),
    SIZE_640(2, 640),
    SIZE_768(3, 768),
    SIZE_74(4, 74),
    SIZE_152(5, 152),
    SIZE_148(6, 148),
    SIZE_168(7, 168),
    SIZE_304(8, 304),
    SIZE_1536(9, 1536),
    SIZE_64(10, 64),
    SIZE_128(11, 128),
    SIZE_345(12, 345),
    SIZE_690(13, 690),

    SIZE_320(14, 320),
    SIZE_288(15, 288),
    SIZE_576(16, 576),
    SIZE_1080(17, 1080),
    SIZE_205(18, 205),
    SIZE_410(19, 410),
    SIZE_750(20, 750),
    SIZE_675(21, 675),
    SIZE_180(22, 180),
    SIZE_1242(23, 1242),
    SIZE_1110(24, 1110),
    SIZE_300(25, 300),
    SIZE_165(26, 165),
    SIZE_330(27, 330),
    SIZE_313(28, 313),
    SIZE_281(29, 281),
    SIZE_626(30, 626),
    SIZE_562(31, 562),
    SIZE_628(32, 628),
    SIZE_564(33, 564),
    SIZE_738(34, 738),
    SIZE_674(35, 674),
    SIZE_1224(36, 1224),
    SIZE_1128(37, 1128),
    SIZE_ORIGINAL(99, Integer.MAX_VALUE);

    private final int code;
    private final int pixels;

    ImageSize(int code, int pixels) {
        this.code = code;
        this.pixels = pixels;
    }

    public int getCode() {
        return code;
    }

    public int getPixels() {
        return pixels;
    }

    /**
     * Returns the smallest available image size that is at least the specified width,
     * or SIZE_ORIGINAL if none is.
     *
     * @param size the minimum acceptable width
     * @return the closest size
     */
    public static ImageSize closestAtLeast(int size) {
        // Starts from SIZE_ORIGINAL and keeps the smallest width not below size. For example, 700
        // gives SIZE_738, anything above 1536 gives SIZE_ORIGINAL, and 0 or less gives SIZE_THUMB.
        ImageSize closest = SIZE_ORIGINAL;
        for (ImageSize imageSize : ImageSize.values()) {
            if (imageSize.getPixels() < closest.getPixels() && imageSize.getPixels() >= size) {
                closest = imageSize;
            }
        }
        return closest;
    }

    public static ImageSize pickSize(int imageWidth, int imageHeight, int targetWidth, int targetHeight) {
        return pickSizeScaled(imageWidth, imageHeight, targetWidth, targetHeight, true);
    }

    public static ImageSize pickSizeNoScale(int imageWidth, int imageHeight, int targetWidth, int targetHeight) {
        return pickSizeScaled(imageWidth, imageHeight, targetWidth, targetHeight, false);
    }

    /**
     * Estimates the width the image will be drawn at. Height decides the width when centerCrop is
     * set and the image is wider than the target, or when centerCrop is not set and the image is
     * not wider. For example, 2000x1000 cropped into 300x300 needs 600 and gets SIZE_626, while
     * 1000x2000 fitted inside needs 150 and gets SIZE_152. In all other cases the target width is
     * used, and unknown image dimensions also fall back to it.
     */
    public static ImageSize pickSizeScaled(int imageWidth, int imageHeight, int targetWidth, int targetHeight, boolean centerCrop) {
        if (imageWidth == 0 || imageHeight == 0) {
            return closestAtLeast(targetWidth);
        }

        float imageRatio = (float) imageWidth / imageHeight;
        float targetRatio = (float) targetWidth / targetHeight;
        int scaledWidth;
        if ((imageRatio > targetRatio) == centerCrop) {
            scaledWidth = (int) (targetHeight * imageRatio);
        } else {
            scaledWidth = targetWidth;
        }

        return closestAtLeast(scaledWidth);
    }

}
