/*
 * Reads length-prefixed chunks from a .dat resource stream: each chunk is five ASCII digits giving
 * a byte count, then that many bytes. Chunks must be read or skipped in file order, since each
 * call consumes from the one shared stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceReader {

   private InputStream stream = null;
   private int length = 0;
   private byte[] buffer = null;
   private byte[] headerBuf = new byte[5];


   public void setStream(InputStream stream) {
      this.stream = stream;
   }

   public void openResource(String name) {
      // The name gets a leading slash and a .dat suffix, so "title" opens /title.dat.
      this.stream = GameMenuCanvas.openResource(this.getClass(), "/" + name + ".dat");
   }

   public void skipChunk() throws IOException {
      // DataInputStream adds no buffering, so wrapping the stream anew on each call loses no bytes
      // between calls.
      new DataInputStream(this.stream).readFully(this.headerBuf);
      // Five digits cap a chunk at 99999 bytes; any non-digit in the header makes parseInt throw
      // NumberFormatException.
      this.length = Integer.parseInt(new String(this.headerBuf));
      new DataInputStream(this.stream).skipBytes(this.length);
   }

   public Image readImage() {
      try {
         new DataInputStream(this.stream).readFully(this.headerBuf);
         this.length = Integer.parseInt(new String(this.headerBuf));
         this.buffer = new byte[this.length];
         new DataInputStream(this.stream).readFully(this.buffer);
         return Image.createImage(this.buffer, 0, this.length);
      } catch (Throwable error) {
         // Any failure, including a checked IOException, leaves this method as an undeclared
         // throw.
         throw sneakyThrow(error);
      }
   }

   public byte[] readBytes() throws IOException {
      new DataInputStream(this.stream).readFully(this.headerBuf);
      this.length = Integer.parseInt(new String(this.headerBuf));
      this.buffer = new byte[this.length];
      new DataInputStream(this.stream).readFully(this.buffer);
      // A new array is made per call, so an earlier result is not overwritten by the next read.
      return this.buffer;
   }

   public InputStream getStream() {
      return this.stream;
   }

   public void close() throws IOException {
      this.stream.close();
      // Any read after close fails because stream is null.
      this.stream = null;
   }

   // Rethrows any throwable, including checked ones, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
