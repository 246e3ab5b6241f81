/*
 * Stores a stroke as a flat array of x,y pairs with a radius, and can be written to and read from
 * a Parcel. Starting from one point, each addPoint appends a segment as two points: a copy of the
 * previous end point, then the new point. The array therefore holds consecutive start and end
 * pairs. It grows by doubling, and count is the number of floats in use, not the number of points.
 */
package unnamed;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class FloatPath implements Parcelable {

    private final float radius;
    private float[] points;
    private int count;

    public FloatPath(float radius, float x, float y) {
        this.radius = radius;
        // Room for five points before the first grow.
        points = new float[10];
        getPoints()[0] = x;
        getPoints()[1] = y;
        count = 2;
    }

    public void offset(float dx, float dy) {
        for (int i = 0; i < getCount(); i += 2) {
            getPoints()[i] += dx;
            getPoints()[i + 1] += dy;
        }
    }

    public void addPoint(float lastX, float lastY) {
        // Grows when four more floats would reach the array length. For example, count 6 in a
        // 10-float array gives 6+4 >= 10 and doubles the array to 20.
        if (getCount() + 4 >= getPoints().length) {
            grow();
        }

        // Reads the two floats before count, which the public constructor's first point provides.
        getPoints()[getCount()] = getPoints()[getCount() - 2];
        getPoints()[getCount() + 1] = getPoints()[getCount() - 1];

        getPoints()[getCount() + 2] = lastX;
        getPoints()[getCount() + 3] = lastY;

        count = getCount() + 4;
    }

    public void computeBounds(RectF bounds) {
        // Starts empty so union builds the box from the points alone.
        bounds.setEmpty();

        // Each point is padded by half the radius on every side. For example, radius 4 at (10,10)
        // adds the box from 8 to 12 on both axes.
        float margin = getRadius() * 0.5f;
        for (int i = 0; i < getCount(); i += 2) {
            float x = getPoints()[i];
            float y = getPoints()[i + 1];

            bounds.union(x - margin, y - margin, x + margin, y + margin);
        }
    }

    private void grow() {
        float[] old = getPoints();
        points = new float[old.length * 2];
        // Copies only the count floats in use; the rest of the doubled array stays zero.
        System.arraycopy(old, 0, getPoints(), 0, getCount());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(getRadius());
        // The length is written before the array so the reading constructor can allocate an array
        // of the same size to read into.
        out.writeInt(getPoints().length);
        out.writeFloatArray(getPoints());
        out.writeInt(getCount());
    }

    public static final Creator<FloatPath> CREATOR = new Creator<FloatPath>() {
        @Override
        public FloatPath createFromParcel(Parcel in) {
            return new FloatPath(in);
        }

        @Override
        public FloatPath[] newArray(int size) {
            return new FloatPath[size];
        }
    };

    public FloatPath(Parcel in) {
        radius = in.readFloat();
        // Reads the fields in the same order writeToParcel writes them.
        points = new float[in.readInt()];
        in.readFloatArray(getPoints());
        count = in.readInt();
    }

	public float getRadius() {
		return radius;
	}

	public float[] getPoints() {
		return points;
	}

	public int getCount() {
		return count;
	}
}
