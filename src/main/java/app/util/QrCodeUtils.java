/*
 * Renders text as a square QR code bitmap with ZXing. createQrBitmap supplies defaults;
 * createStyledQrBitmap builds encoding hints, encodes to a BitMatrix, paints each dark module from
 * a solid color or a scaled pattern image, and passes the result to drawCenterLogo when a logo is
 * given. Empty content, a non-positive width or an encoding failure yields null.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    public static Bitmap createQrBitmap(String content, int widthPix){
        // Defaults are UTF-8, error level H, margin 4, black on white, with no pattern or logo, so
        // the 0 scale is never used.
        return createStyledQrBitmap(content, widthPix,"UTF-8"
                , "H", "4", Color.BLACK, Color.WHITE,
                null,null, 0.0F);
    }

    /**
     * generate QR bitmap
     * @param content
     * @param widthPix
     * @param _charset
     * @param _errorLevel "H" as default
     * @param _margin "4" as default
     * @param _colorMid
     * @param _colorBlank
     * @param pattern
     * @param logo
     * @param scale
     * @return
     */
    @Nullable
    public static Bitmap createStyledQrBitmap(@Nullable String content, int widthPix, @Nullable String _charset, @Nullable String _errorLevel, @Nullable String _margin, @ColorInt int _colorMid, @ColorInt int _colorBlank, @Nullable Bitmap pattern, @Nullable Bitmap logo, float scale){
        try{
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            if(widthPix <= 0){
                return null;
            }

            // Only non-empty arguments become hints, so null or empty ones leave ZXing's own
            // defaults in place.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if(!TextUtils.isEmpty(_charset)){
                hints.put(EncodeHintType.CHARACTER_SET, _charset);
            }

            if (!TextUtils.isEmpty(_errorLevel)) {

                /**
                 * L (~7%) M (~15%) Q (~25%) H (~30%)]
                 */
                hints.put(EncodeHintType.ERROR_CORRECTION, _errorLevel);
            }

            if (!TextUtils.isEmpty(_margin)){
                hints.put(EncodeHintType.MARGIN, _margin); //default is 4
            }

            // Height always equals width, so the output is square.
            int heightPix = widthPix;

            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            if (pattern != null){
                Bitmap _pattern = pattern;
                // Scaling the pattern to the output size keeps getPixel(x, y) in bounds for every
                // pixel of the loop below.
                pattern = Bitmap.createScaledBitmap(_pattern, widthPix, heightPix, false);
            }
            // Row-major layout: pixel (x, y) sits at y * widthPix + x, so with width 200 the pixel
            // (3, 2) is index 403.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        if(pattern != null) {
                            pixels[y * widthPix + x] = pattern.getPixel(x, y);
                        }
                        else {
                            pixels[y * widthPix + x] = _colorMid;
                        }
                    } else {
                        pixels[y * widthPix + x] = _colorBlank;
                    }
                }
            }

            // RGB_565 stores no alpha, so any transparency in the chosen colors or pattern is
            // lost.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return logo != null ? drawCenterLogo(bitmap, logo, scale) : bitmap;
        }catch (WriterException e){
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap drawCenterLogo(Bitmap qr, Bitmap logo, float scale){

        if(qr == null)
            return null;

        if(logo == null)
            return qr;

        // A scale outside 0..1 falls back to 0.2.
        if(scale < 0.0F || scale > 1.0F)
            scale = 0.2F;

        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // The logo layer is drawn into an ARGB_8888 copy so a transparent logo blends over the
        // code.
        Bitmap result = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qr, 0, 0, null);
        // Scaling about the center makes the drawn logo scale times the code's size: a 400px code,
        // 100px logo and scale 0.2 give factor 0.8, so an 80px logo.
        canvas.scale(qrWidth * scale/logoWidth, qrHeight * scale/logoHeight, qrWidth / 2, qrHeight / 2);
        // The logo is placed centered in unscaled coordinates; since the pivot is the center, it
        // stays centered after scaling.
        canvas.drawBitmap(logo, qrWidth/2-logoWidth/2, qrHeight/2-logoHeight/2, null);
        return result;
    }
}
