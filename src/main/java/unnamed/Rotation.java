/*
 * Immutable rotation setting plus a deferred flag. The degrees field also carries two sentinels,
 * one meaning follow EXIF and one meaning no rotation. Equality and hashing use both fields, so
 * EXIF and EXIF_DEFERRED are not equal.
 */
package unnamed;

import java.util.Locale;

public class Rotation {
    /**
     * ROTATION_EXIF and ROTATION_NONE are compile-time constants, so these instances get their
     * values even though the constants are declared further down.
     */
    public static final Rotation EXIF = new Rotation(Rotation.ROTATION_EXIF, false);
    public static final Rotation NONE = new Rotation(Rotation.ROTATION_NONE, false);
    public static final Rotation EXIF_DEFERRED = new Rotation(Rotation.ROTATION_EXIF, true);
    private static final int ROTATION_EXIF = -1;
    private static final int ROTATION_NONE = -2;
    public final int degrees;
    public final boolean deferred;

    public Rotation(int degrees, boolean deferred) {
        this.degrees = degrees;
        this.deferred = deferred;
    }

    public static Rotation forExif() {
        return EXIF;
    }

    public static Rotation forExifDeferred() {
        return EXIF_DEFERRED;
    }

    public boolean isDeferred() {
        return deferred;
    }

    public boolean isExif() {
        return degrees == ROTATION_EXIF;
    }

    public boolean isRotationSet() {
        return degrees != ROTATION_NONE;
    }

    /**
     * Only the EXIF sentinel throws. A NONE rotation returns its sentinel value, so callers should
     * check isRotationSet() first.
     */
    public int getDegrees() {
        if (isExif()) {
            throw new IllegalStateException("Rotation is set to use EXIF");
        } else {
            return degrees;
        }
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(degrees, deferred);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Rotation)) {
            return false;
        } else {
            Rotation other = (Rotation) o;
            return degrees == other.degrees && deferred == other.deferred;
        }
    }

    @Override
    public String toString() {
        // A null Locale means no localization. EXIF_DEFERRED prints as "-1 defer:true".
        return String.format((Locale) null, "%d defer:%b", degrees, deferred);
    }
}
