/*
 * Describes an arrow placed on an image: its centre, drawing size, image ID, a 2x2 rotation
 * transform and an RGBA colour, read from JSON through dotted Gson keys and passed between
 * components as a Parcelable. Rotation is stored as transform entries and converted to and from
 * degrees. Colour is stored as components, while the chosen ArrowColor constant is kept in a
 * separate transient field that survives parceling by its ordinal.
 */
package com.caltevik.android.api.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Arrow implements Parcelable {
    @SerializedName("center.x")
    public float centerX;
    @SerializedName("center.y")
    public float centerY;

    /**
     * After setRotation, cosA and cosD hold the cosine of one angle, and sinB and its negation
     * negSinC hold its sine; getRotation reads only cosA and sinB.
     */
    @SerializedName("transform.a")
    private float cosA;
    @SerializedName("transform.b")
    private float sinB;
    @SerializedName("transform.c")
    private float negSinC;
    @SerializedName("transform.d")
    private float cosD;

    @SerializedName("color.red")
    private int red;
    @SerializedName("color.green")
    private int green;
    @SerializedName("color.blue")
    private int blue;
    /**
     * alpha only decides hasColor; getColor does not apply it.
     */
    @SerializedName("color.alpha")
    private float alpha;

    public float drawingWidth;
    public float drawingHeight;
    public String imageID;

    /**
     * Transient, so Gson neither reads nor writes it; only setColor and the parcel constructor set
     * it.
     */
    private transient ArrowColor arrowColor;

    public Arrow() {
    }

    /**
     * atan2 yields degrees from -180 to 180, so after setRotation(270), where cosA is about 0 and
     * sinB is -1, this returns -90 rather than 270.
     */
    public float getRotation() {
        double radians = Math.atan2(sinB, cosA);
        return  (float) (radians * 180.0 / Math.PI);
    }

    public void setRotation(float degrees) {
        double radians = degrees * Math.PI / 180.0;
        cosA = (float) Math.cos(radians);
        sinB = (float) Math.sin(radians);
        negSinC = -sinB;
        cosD = cosA;
    }

    public int getColor() {
        // Always opaque, because Color.rgb fixes alpha at 255 whatever alpha holds.
        return Color.rgb(red, green, blue);
    }

    public boolean hasColor() {
        // Zero alpha, the default for a new Arrow or for JSON without color.alpha, means no colour
        // has been chosen.
        return alpha > 0.0f;
    }

    public void setColor(ArrowColor color) {
        this.arrowColor = color;
        this.red = Color.red(color.getColor());
        this.green = Color.green(color.getColor());
        this.blue = Color.blue(color.getColor());
        // Setting alpha to 1 makes hasColor return true from now on.
        this.alpha = 1f;
    }

    public ArrowColor getArrowColor() {
        return arrowColor;
    }

    public static final Creator<Arrow> CREATOR = new Creator<Arrow>() {
        @Override
        public Arrow createFromParcel(Parcel source) {
            return new Arrow(source);
        }

        @Override
        public Arrow[] newArray(int size) {
            return new Arrow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Arrow(Parcel), field for field.
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.cosA);
        dest.writeFloat(this.sinB);
        dest.writeFloat(this.negSinC);
        dest.writeFloat(this.cosD);
        dest.writeInt(this.red);
        dest.writeInt(this.green);
        dest.writeInt(this.blue);
        dest.writeFloat(this.alpha);
        dest.writeFloat(this.drawingWidth);
        dest.writeFloat(this.drawingHeight);
        dest.writeString(this.imageID);
        // -1 stands for no ArrowColor; the reader skips negative values.
        if (arrowColor != null) {
            dest.writeInt(arrowColor.ordinal());
        } else {
            dest.writeInt(-1);
        }
    }

    private Arrow(Parcel in) {
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.cosA = in.readFloat();
        this.sinB = in.readFloat();
        this.negSinC = in.readFloat();
        this.cosD = in.readFloat();
        this.red = in.readInt();
        this.green = in.readInt();
        this.blue = in.readInt();
        this.alpha = in.readFloat();
        this.drawingWidth = in.readFloat();
        this.drawingHeight = in.readFloat();
        this.imageID = in.readString();
        int ordinal = in.readInt();
        if (ordinal >= 0) {
            // The ordinal indexes values(), so writer and reader both depend on the enum's
            // declaration order.
            arrowColor = ArrowColor.values()[ordinal];
        }
    }

    public enum ArrowColor {
        RED(232, 86, 5),
        BLUE(30, 144, 255),
        GREEN(0, 100, 0),
        YELLOW(255, 215, 0),

        ORANGE(255, 140, 0),
        GREY(205, 201, 201),
        BLACK(0, 0, 0),
        WHITE(255, 255, 255);

        private final int color;

        ArrowColor(int r, int g, int b) {
            // Color.rgb packs the components with full alpha, e.g. RED (232, 86, 5) becomes
            // 0xFFE85605.
            this.color = Color.rgb(r, g, b);
        }

        public int getColor() {
            return color;
        }

        public ArrowColor next() {
            // Steps through the constants in declaration order and wraps: WHITE (ordinal 7) gives
            // (7 + 1) % 8 = 0, which is RED.
            ArrowColor[] colors = values();
            return colors[(ordinal() + 1) % colors.length];
        }
    }
}
