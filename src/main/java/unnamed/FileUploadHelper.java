/*
 * Reads a file picked for upload from a Uri, collects its display name, size, MIME type and, for
 * images, its EXIF orientation, then hands an InputStream of the contents to the owning
 * PuffinPage. The caller constructs the helper, calls setUri, then calls loadFile. loadFile
 * queries the content resolver first, and when no cursor comes back it treats the Uri as a plain
 * file path. When setMaxImageSize has set a limit, images are decoded with a sample size from
 * calculateSampleSize and re-encoded into a temporary file with the orientation written back; that
 * file is streamed instead of the original. The limit is static, so every instance shares it.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fenvoro.lemonade.PuffinPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUploadHelper
{
  /**
   * -1 means no limit, and images are streamed unchanged. Any other value is used as both the
   * maximum width and the maximum height passed to calculateSampleSize.
   */
  private static int maxImageSize = -1;
  private String fileName;
  private long fileSize;
  private String mimeType;
  /**
   * EXIF orientation string copied onto re-encoded images, so rotation survives the decode and
   * re-encode.
   */
  private String orientation;
  private PuffinPage page;
  private String acceptType;
  private Uri uri;
  private boolean hasUri;
  private boolean multiple;

  /**
   * Being static, this affects every helper whose loadFile runs afterwards.
   */
  public static void setMaxImageSize(int maxSize)
  {
    maxImageSize = maxSize;
  }

  public FileUploadHelper(PuffinPage page, boolean multiple, String acceptType)
  {
    this.page = page;
    this.multiple = multiple;
    this.acceptType = acceptType;
  }

  public PuffinPage getPage()
  {
    return this.page;
  }

  public String getAcceptType()
  {
    return this.acceptType;
  }

  /**
   * Must be called before loadFile. If hasUri is false or uri is null, loadFile reads nothing.
   */
  public void setUri(boolean hasUri, Uri uri)
  {
    this.hasUri = hasUri;
    this.uri = uri;
  }

  public boolean isPageClosed()
  {
    return (this.page == null) || (this.page.isClosed());
  }

  public void loadFile(Context context)
  {
    // With no picked Uri, the page is told via showUploadDialog(false, null) and no stream is
    // opened.
    if ((!this.hasUri) || (this.uri == null))
    {
      this.page.showUploadDialog(false, null);
      return;
    }
    InputStream stream = null;
    String[] projection = { "_display_name", "_size", "mime_type" };
    // A null cursor is taken to mean the Uri names a file, which sends the code down the
    // path-based branch below.
    Cursor cursor = context.getContentResolver().query(this.uri, projection, null, null, null);
    if (cursor != null)
    {
      // Only the first row is read. A column missing from the result leaves its field at the
      // earlier value (null or 0 on a first load).
      if (cursor.moveToNext())
      {
        int columnIndex = cursor.getColumnIndex("_display_name");
        if (columnIndex != -1) {
      	  this.fileName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("_size");
        if (columnIndex != -1) {
      	  this.fileSize = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("mime_type");
        if (columnIndex != -1) {
      	  this.mimeType = cursor.getString(columnIndex);
        }
        // The orientation must be read before loadScaledUri, because saveBitmapToTempFile copies
        // this.orientation onto the re-encoded file.
        if ((this.mimeType != null) && (this.mimeType.startsWith("image"))) {
      	  this.orientation = readOrientation(context, this.uri);
        }
      }
      // The stream is opened whether or not a row was found.
      cursor.close();
      stream = loadScaledUri(context);
    }
    else
    {
      // In the file branch, the name, size and type come from the path itself. File.length gives 0
      // for a missing file, and the MIME type is guessed from the extension by the default
      // file-name map, which may return null.
      String path = this.uri.getPath();
      this.fileName = this.uri.getLastPathSegment();
      this.fileSize = new File(path).length();
      this.mimeType = URLConnection.getFileNameMap().getContentTypeFor(path);
      try
      {
        // A failed EXIF read leaves orientation unchanged.
        this.orientation = new ExifInterface(path).getAttribute("Orientation");
      }
      catch (IOException e) {}
      stream = loadScaledFile(context, path);
      
    }
    // The stream may be null if opening or decoding failed, yet it is still passed with the flag
    // true.
    this.page.showUploadStream(true, this.fileName, stream, this.fileSize);
  }

  /**
   * Tries three sources in turn. First, for a KITKAT+ document Uri with an id like "image:42", it
   * uses the MediaStore images row with _id 42. Next, it queries an orientation column on the Uri
   * itself. Only if neither produced a cursor does it read the EXIF tag of the file at the Uri's
   * path. Cursor values are degrees and go through orientationToExif; the EXIF tag is returned as
   * its raw string.
   */
  public static String readOrientation(Context context, Uri imageUri) {
    Cursor cursor = null;
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, imageUri))) {
      String docID = DocumentsContract.getDocumentId(imageUri);

      // "image:42" splits into ["image", "42"]; the second part becomes the _id selection
      // argument.
      String[] idParts = docID.split(":");
      if (idParts[0].equalsIgnoreCase("image"))
      {
        String selection = "_id = ?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = idParts[1];

        String[] projection = new String[1];
        projection[0] = "orientation";
        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
      }
    }

    if (cursor == null) {
      try {
        // Any exception is printed and leaves cursor null, which falls through to the EXIF
        // attempt.
        cursor = context.getContentResolver().query(imageUri, new String[] { "orientation" }, null, null, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    String result = null;

    if (cursor == null) {
      try {
        // Reached only when no cursor was obtained. If the path is not a readable image file, the
        // exception is printed and null is returned.
        ExifInterface exif = new ExifInterface(imageUri.getPath());
        return exif.getAttribute("Orientation");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    if (cursor != null) {
      // The first row's first column holds the rotation in degrees; with no row, null is returned.
      if (cursor.moveToFirst()) {
        int degrees = cursor.getInt(0);
        result = orientationToExif(degrees);
      }
      cursor.close();
    }

    return result;
  }

  // Maps a rotation in degrees to the EXIF orientation value.
  private static String orientationToExif(int degrees)
  {
    switch (degrees)
    {
    case 90:
      return "6";
    case 180:
      return "3";
    case 270:
      return "8";
    default:
      return null;
    }
  }

  /**
   * Non-images, a null MIME type or no size limit get a direct resolver stream, which is null if
   * the Uri cannot be opened. For images, the Uri is opened twice: once with inJustDecodeBounds to
   * read only the dimensions, then again to decode with the computed inSampleSize, because the
   * first stream has already been consumed.
   */
  private InputStream loadScaledUri(Context context)
  {
    Bitmap bitmap = null;
    InputStream inputStream = null;
    if ((maxImageSize == -1) || (this.mimeType == null) || (!this.mimeType.startsWith("image")))
    {
      try
      {
        inputStream = context.getContentResolver().openInputStream(this.uri);
      }
      catch (FileNotFoundException e) {}
    } else {
      try {
        ContentResolver resolver = context.getContentResolver();
        InputStream imageStream = resolver.openInputStream(this.uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, opt);
        imageStream.close();

        // BitmapFactory leaves outWidth and outHeight at -1 when the data cannot be decoded as an
        // image.
        if ((opt.outWidth == -1) || (opt.outHeight == -1)) {
          // inputStream is still null here, so an image whose size cannot be read yields no
          // stream.
          return inputStream;
        }
        BitmapFactory.Options scaledOpt = new BitmapFactory.Options();
        scaledOpt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, maxImageSize, maxImageSize);
        
        imageStream = resolver.openInputStream(this.uri);
        bitmap = BitmapFactory.decodeStream(imageStream, null, scaledOpt);
        imageStream.close();
      }
      catch (IOException e) {}
      // A failed decode or an IOException leaves bitmap null, so saveBitmapToTempFile returns
      // null.
      inputStream = saveBitmapToTempFile(bitmap);
    }
    return inputStream;
  }

  /**
   * Makes the same choice as loadScaledUri, but for a plain path; the unscaled case opens the path
   * through a file Uri. The scaled case reuses one Options object: the bounds pass fills outWidth
   * and outHeight, then inJustDecodeBounds is cleared so the second decodeFile returns pixels.
   */
  private InputStream loadScaledFile(Context context, String path)
  {
    if ((maxImageSize == -1) || (this.mimeType == null) || (!this.mimeType.startsWith("image")))
    {
      InputStream inputStream = null;
      try
      {
        ContentResolver resolver = context.getContentResolver();
        Uri fileUri = Uri.fromFile(new File(path));
        inputStream = resolver.openInputStream(fileUri);
      }
      catch (FileNotFoundException e) {}
      return inputStream;
    }
    else
    {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, opt);
      opt.inJustDecodeBounds = false;
      opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, maxImageSize, maxImageSize);

      opt.inPurgeable = true;
      Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
      return saveBitmapToTempFile(bitmap);
    }
  }

  /**
   * Returns null for a null bitmap. JPEG sources are re-encoded as JPEG at quality 80, and
   * everything else as PNG, which ignores the quality value. The orientation is written only after
   * the output stream is closed, because ExifInterface rewrites the finished file. The temporary
   * file stays on disk while the returned stream reads it.
   */
  private InputStream saveBitmapToTempFile(Bitmap bitmap)
  {
    boolean isJpeg;
    if (bitmap == null)
      return null;
    if ((this.mimeType != null) && (this.mimeType.equalsIgnoreCase("image/jpeg"))) {
      isJpeg = true;
    }
    else {
      isJpeg = false;
    }
    try
    {
      File file = createTempImageFile();
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(isJpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, out);
      out.close();
      if (this.orientation != null) {
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute("Orientation", this.orientation);
        exif.saveAttributes();
      }
      return new FileInputStream(file);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return null;
  }



  /**
   * Creates a file in the shared Pictures directory named "JPEG_<yyyyMMdd_HHmmss>_" plus a unique
   * part. The null suffix makes File.createTempFile append ".tmp", whatever format is written.
   * Throws IOException if the directory cannot be written.
   */
  private File createTempImageFile()
    throws IOException
  {
    String prefix = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    prefix = "JPEG_" + prefix + '_';
    String suffix = null;
    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    return File.createTempFile(prefix, suffix, storageDir);
  }

  /**
   * Returns 1 when the image already fits; otherwise returns the larger of the rounded height and
   * width ratios. For 4000x3000 with a limit of 1000: round(3.0)=3 and round(4.0)=4, so 4. For
   * 1400x900: round(0.9)=1 and round(1.4)=1, so 1, and the image is not reduced. BitmapFactory
   * rounds a sample size down to a power of two, so 3 acts as 2.
   */
  private static int calculateSampleSize(int width, int height, int maxWidth, int maxHeight)
  {
    int sampleSize = 1;

    if ((height > maxHeight) || (width > maxWidth))
    {
      sampleSize = Math.round((float) height / maxHeight);
      int widthRatio = Math.round((float) width / maxWidth);

      if (sampleSize <= widthRatio)
        sampleSize = widthRatio;
    }
    return sampleSize;
  }
}
