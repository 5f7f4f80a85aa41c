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

/**
 * Reads a picked file's name, size, type and orientation, downscales images when a limit is set,
 * and hands a stream to the page's upload.
 */
public class FileUploadHelper
{
  /**
   * A value of -1 turns downscaling off; otherwise it is the largest allowed width and height in
   * pixels.
   */
  private static int maxImageSize = -1;
  private String fileName;
  private long fileSize;
  private String mimeType;
  private String orientation;
  private PuffinPage page;
  private String url;
  private Uri uri;
  private boolean hasUri;
  private boolean flag;

  public static void setMaxImageSize(int maxSize)
  {
    maxImageSize = maxSize;
  }

  public FileUploadHelper(PuffinPage paramPuffinPage, boolean paramBoolean, String paramString)
  {
    this.page = paramPuffinPage;
    this.flag = paramBoolean;
    this.url = paramString;
  }

  public PuffinPage getPage()
  {
    return this.page;
  }

  public String getAcceptType()
  {
    return this.url;
  }

  public void setUri(boolean paramBoolean, Uri paramUri)
  {
    this.hasUri = paramBoolean;
    this.uri = paramUri;
  }

  public boolean isPageClosed()
  {
    return (this.page == null) || (this.page.isClosed());
  }

  public void loadFile(Context paramContext)
  {
    // Without a URI the page's upload dialog is called with false and no data, and nothing is
    // read.
    if ((!this.hasUri) || (this.uri == null))
    {
      this.page.showUploadDialog(false, null);
      return;
    }
    Object localObject = null;
    String[] projection = { "_display_name", "_size", "mime_type" };
    // A content URI yields a metadata cursor; a null cursor is handled as a plain file path.
    Cursor mCursor = paramContext.getContentResolver().query(this.uri, projection, null, null, null);
    if (mCursor != null)
    {
      if (mCursor.moveToNext())
      {
        int columnIndex = mCursor.getColumnIndex("_display_name");
        // Missing columns leave the matching fields as they were.
        if (columnIndex != -1) {
      	  this.fileName = mCursor.getString(columnIndex);
        }
        columnIndex = mCursor.getColumnIndex("_size");
        if (columnIndex != -1) {
      	  this.fileSize = mCursor.getLong(columnIndex);
        }
        columnIndex = mCursor.getColumnIndex("mime_type");
        if (columnIndex != -1) {
      	  this.mimeType = mCursor.getString(columnIndex);
        }
        if ((this.mimeType != null) && (this.mimeType.startsWith("image"))) {
      	  this.orientation = readOrientation(paramContext, this.uri);
        }
      }
      mCursor.close();
      // The stream is opened even when the cursor had no rows.
      localObject = loadScaledUri(paramContext);
    }
    else
    {
      String str1 = this.uri.getPath();
      this.fileName = this.uri.getLastPathSegment();
      this.fileSize = new File(str1).length();
      // The MIME type is looked up from the file name's extension.
      this.mimeType = URLConnection.getFileNameMap().getContentTypeFor(str1);
      try
      {
        this.orientation = new ExifInterface(str1).getAttribute("Orientation");
      }
      catch (IOException localIOException2) {}
      localObject = loadScaledFile(paramContext, str1);
      
    }
    // The stream may be null when opening or scaling failed; it is passed on as is.
    this.page.showUploadStream(true, this.fileName, (InputStream)localObject, this.fileSize);
  }

  /**
   * Returns an EXIF orientation string or null, trying the media store for image documents, then
   * the URI itself, then EXIF at the URI path.
   */
  public static String readOrientation(Context context, Uri imageUri) {
    Cursor mCursor = null;
    if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(context, imageUri))) {
      String docID = DocumentsContract.getDocumentId(imageUri);

      // For an ID such as "image:42", the part after the colon is the media store row id.
      String[] id = docID.split(":");
      if (id[0].equalsIgnoreCase("image"))
      {
        String selection = "_id = ?";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = id[1];

        String[] projection = new String[1];
        projection[0] = "orientation";
        mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
      }
    }

    if (mCursor == null) {
      try {
        mCursor = context.getContentResolver().query(imageUri, new String[] { "orientation" }, null, null, null);
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
    String result = null;

    if (mCursor == null) {
      try {
        ExifInterface degrees = new ExifInterface(imageUri.getPath());
        // The EXIF value is returned as is, with no degree conversion.
        return degrees.getAttribute("Orientation");
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    }

    if (mCursor != null) {
      // The first row's first column holds the rotation in degrees; with no row, null is returned.
      if (mCursor.moveToFirst()) {
        int degrees = mCursor.getInt(0);
        result = orientationToExif(degrees);
      }
      mCursor.close();
    }

    return result;
  }

  // Maps a rotation in degrees to the EXIF orientation value.
  private static String orientationToExif(int paramInt)
  {
    switch (paramInt)
    {
    case 90:
      return "6";
    case 180:
      return "3";
    case 270:
      return "8";
    // 0 and any other angle give null, so no orientation tag is written later.
    default:
      return null;
    }
  }

  private InputStream loadScaledUri(Context context)
  {
    Bitmap bitmap = null;
    InputStream inputStream1 = null;
    // With no limit, or for non-images, the original stream is uploaded unchanged.
    if ((maxImageSize == -1) || (this.mimeType == null) || (!this.mimeType.startsWith("image")))
    {
      try
      {
        inputStream1 = context.getContentResolver().openInputStream(this.uri);
      }
      catch (FileNotFoundException localFileNotFoundException) {}
    } else {
      try {
        ContentResolver localContentResolver = context.getContentResolver();
        InputStream inputStream2 = localContentResolver.openInputStream(this.uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only dimensions and consumes the stream, so a second stream is
        // opened for decoding.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream2, null, opt);
        inputStream2.close();

        if ((opt.outWidth == -1) || (opt.outHeight == -1)) {
          // inputStream1 is still null here, so an image whose size cannot be read yields no
          // stream.
          return inputStream1;
        }
        BitmapFactory.Options scaledOpt = new BitmapFactory.Options();
        scaledOpt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, maxImageSize, maxImageSize);
        
        inputStream2 = localContentResolver.openInputStream(this.uri);
        bitmap = BitmapFactory.decodeStream(inputStream2, null, scaledOpt);
        inputStream2.close();
      }
      catch (IOException localIOException) {}
      // If reading failed before decoding, bitmap is null and no stream results.
      inputStream1 = saveBitmapToTempFile(bitmap);
    }
    return inputStream1;
  }

  private InputStream loadScaledFile(Context context, String paramString)
  {
    if ((maxImageSize == -1) || (this.mimeType == null) || (!this.mimeType.startsWith("image")))
    {
      InputStream inputStream = null;
      try
      {
        ContentResolver localContentResolver = context.getContentResolver();
        Uri localUri = Uri.fromFile(new File(paramString));
        inputStream = localContentResolver.openInputStream(localUri);
      }
      catch (FileNotFoundException localFileNotFoundException) {}
      return inputStream;
    }
    else
    {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(paramString, opt);
      // Reset so the second decode produces pixels.
      opt.inJustDecodeBounds = false;
      opt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, maxImageSize, maxImageSize);

      opt.inPurgeable = true;
      Bitmap localBitmap = BitmapFactory.decodeFile(paramString, opt);
      return saveBitmapToTempFile(localBitmap);
    }
  }

  /**
   * Re-encodes to a new file, as JPEG for image/jpeg and PNG otherwise, at quality 80. Orientation
   * is written back into EXIF, since the decoded bitmap carries none.
   */
  private InputStream saveBitmapToTempFile(Bitmap paramBitmap)
  {
    boolean bool;
    if (paramBitmap == null)
      return null;
    if ((this.mimeType != null) && (this.mimeType.equalsIgnoreCase("image/jpeg"))) {
      bool = true;
    }
    else {
      bool = false;
    }
    try
    {
      File localFile = createTempImageFile();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      paramBitmap.compress(bool ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, localFileOutputStream);
      localFileOutputStream.close();
      if (this.orientation != null) {
        ExifInterface localExifInterface = new ExifInterface(localFile.getAbsolutePath());
        localExifInterface.setAttribute("Orientation", this.orientation);
        localExifInterface.saveAttributes();
      }
      return new FileInputStream(localFile);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }

    return null;
  }



  /**
   * Creates a uniquely named file in the public Pictures directory with prefix
   * JPEG_yyyyMMdd_HHmmss_; a null suffix makes createTempFile use ".tmp".
   */
  private File createTempImageFile()
    throws IOException
  {
    String str1 = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    str1 = "JPEG_" + str1 + '_';
    String str2 = null;
    File localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    return File.createTempFile(str1, str2, localFile);
  }

  /**
   * Sample size is the larger rounded ratio of height and width to the limits, or 1 when the image
   * fits. E.g. 4000x3000 with limit 1000: height gives 3, width 4, result 4.
   */
  private static int calculateSampleSize(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int i = 1;

    if ((paramInt2 > paramInt4) || (paramInt1 > paramInt3))
    {
      i = Math.round((float) paramInt2 / paramInt4);
      int j = Math.round((float) paramInt1 / paramInt3);

      if (i <= j)
        i = j;
    }
    return i;
  }
}
