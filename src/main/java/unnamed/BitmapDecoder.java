/*
 * Declares a decoder that turns a file descriptor into a Bitmap, with padding and options, plus
 * setters for a Listener and a DecodeMarker; Listener declares no methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

public interface BitmapDecoder
{
    public  Bitmap decodeBitmap(FileDescriptor fileDescriptor, Rect outPadding, BitmapFactory.Options options);

    void setCallback(Listener callback);

    void setRequestHandler(DecodeMarker requestHandler);

    public  interface Listener
    {

    }
}
