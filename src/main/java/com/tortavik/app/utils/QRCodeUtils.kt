package com.tortavik.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeUtils {

    /**
     * A square QR code of the content, sizePx wide, with the logo over its centre (a fifth of the
     * width; the high error correction level keeps it readable). Null when it cannot be encoded.
     */
    fun createQRCode(content: String, sizePx: Int, logo: Bitmap?): Bitmap? {
        val matrix = try {
            QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, sizePx, sizePx,
                mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1)
            )
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        val pixels = IntArray(sizePx * sizePx) { if (matrix[it % sizePx, it / sizePx]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, sizePx, sizePx, Bitmap.Config.ARGB_8888)
        if (logo != null) {
            val bitmapWithLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val side = sizePx / 5
            val start = (sizePx - side) / 2
            Canvas(bitmapWithLogo).drawBitmap(logo, null, Rect(start, start, start + side, start + side), null)
            return bitmapWithLogo
        }
        return bitmap
    }
}
