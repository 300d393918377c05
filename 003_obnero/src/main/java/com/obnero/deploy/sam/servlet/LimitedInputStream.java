package com.obnero.deploy.sam.servlet;

import java.io.IOException;
import java.io.InputStream;

/** class needed to wrap the main servlet input stream so that the content-length can be limited on all operations. **/
public class LimitedInputStream extends InputStream
   {

   /**
    * Bytes handed out so far; reads stop once this reaches content_length.
    */
   protected int total = 0;

   /**
    * With a negative or zero limit, every read reports end of stream at once.
    */
   protected int content_length = -1;

   protected InputStream wrapped_stream = null;

   private int mark_total = 0;

   public LimitedInputStream(InputStream _source, int _length)
      {
      wrapped_stream = _source;
      content_length = _length;
      }

   /**
    * Reads the next byte of data from the input stream. The value byte is
    * returned as an <code>int</code> in the range <code>0</code> to
    * <code>255</code>. If no byte is available because the end of the stream
    * or the content length has been reached, the value <code>-1</code> is
    * returned.
    *
    * @return the next byte of data, or <code>-1</code> if the end of the
    *         stream is reached.
    * @exception IOException if an I/O error occurs.
    **/
   public int read() throws IOException
      {
      if (total >= content_length)
         {
         return -1; //EOF
         }
      int value = wrapped_stream.read();
      if (value == -1)
         {
         // Once the wrapped stream ends, total is pinned to the limit so later reads return -1
         // without touching the wrapped stream again.
         total = content_length;
         }
      else
         {
         total++;
         }
      return value;
      }

   public InputStream getWrappedStream()
      {
      return wrapped_stream;
      }

   public long getContentLength()
      {
      return content_length;
      }

   /**
    * Reads up to <code>len</code> bytes into <code>b</code>, starting at
    * <code>off</code>, never reading past the content length.
    *
    * @param b the buffer into which the data is read.
    * @param off the start offset in <code>b</code>.
    * @param len the maximum number of bytes to read.
    * @return the number of bytes read into the buffer, or
    *         <code>-1</code> if there is no more data because the end of
    *         the stream or the content length has been reached.
    * @exception IOException if an I/O error occurs.
    **/
   public int read(byte[] b, int off, int len)
      throws IOException
      {
      if (total >= content_length)
         {
         return -1; //EOF
         }
      int adjustedLength = len;
      // The request is clamped to what the limit still allows: with a limit of 100, total 90 and
      // len 32, at most 10 bytes are requested.
      if (total + len > content_length)
         {
         adjustedLength = content_length - total;
         }
      int value = wrapped_stream.read(b, off, adjustedLength);
      if (value == -1)
         {
         total = content_length;
         }
      else
         {
         total += value;
         }
      return value;
      }

   /**
    * Reads some number of bytes into the buffer array <code>b</code>.
    * Same as <code>read(b, 0, b.length)</code>.
    *
    * @param b the buffer into which the data is read.
    * @return the number of bytes read into the buffer, or
    *         <code>-1</code> if there is no more data because the end of
    *         the stream or the content length has been reached.
    * @exception IOException if an I/O error occurs.
    * @see InputStream#read(byte[], int, int)
    **/
   public int read(byte[] b)
      throws IOException
      {
      // Checked here to give a clearer message than the NullPointerException b.length would throw.
      if (b == null)
         {
         throw new NullPointerException("Input Buffer cannot be null");
         }
      return read(b, 0, b.length);
      }

   public synchronized void mark(int readlimit)
      {
      wrapped_stream.mark(readlimit);
      mark_total = total;
      }

   /**
    * Skips at most what the limit still allows; bytes skipped are added to total.
    */
   public long skip(long n)
      throws IOException
      {
      if (total >= content_length)
         {
         return 0;
         }
      long skipped = wrapped_stream.skip(Math.min(n, (long) (content_length - total)));
      if (skipped > 0)
         {
         total += (int) skipped;
         }
      return skipped;
      }

   public int available()
      throws IOException
      {
      // Reports how many bytes the limit still allows, not how many the wrapped stream can deliver
      // without blocking.
      return content_length - total;
      }

   public void close()
      throws IOException
      {
      wrapped_stream.close();
      }

   public synchronized void reset()
      throws IOException
      {
      wrapped_stream.reset();
      total = mark_total;
      }

   public boolean markSupported()
      {
      return wrapped_stream.markSupported();
      }

   }
