/*
 * Draws text on a Graphics at a moving pen position (cx, cy). Text is gathered into w up to each
 * break character, then drawn, and w is cleared. Each new line returns to sx and moves down 15
 * pixels.
 */
import java.awt.Color;
import java.awt.Graphics;

public class TextWriter
{
   public Graphics g;
   public int sx;
   /**
    * Read only by drawText, as the right margin: a fragment that ends past it is followed by a
    * new line.
    */
   public int sy;
   /**
    * sx is still 0 when this runs, so cx only gets its real start when the constructor calls
    * setOrigin.
    */
   public int cx = sx;
   public int cy = 20;
   public String w = new String();

   public final void setOrigin(double x1, double y1)
   {
      sx = (int) x1;
      sy = (int) y1;
      cx = sx;
   }

   public final void newLine()
   {
      cx = sx;
      cy = cy + 15;
   }

   public final void drawText(String t)
   {
      g.drawString(t, cx, cy);
      // The advance is an estimate of 7 pixels per character. Drawing "abc" at cx 10 with sy 200
      // leaves cx at 31. Once cx reaches sy, the next fragment moves to a new line.
      if (cx < sy)
         cx = cx + (7 * t.length());
      else
         newLine();

      w = "";
   }

   public final void drawParagraph(String p)
   {
      for (int i = 0; i < p.length(); i++)
      {
         if (p.charAt(i) == 172) // 172 marks a line break
         {
            drawText(w);
            newLine();
            w = "";
         }

         else
            w = w + p.charAt(i);
      }

      drawText(w);
   }

   public final void drawLine(String l)
   {
      drawParagraph(l);
      newLine();
   }

   public final void setBlackColor()
   {
      g.setColor(Color.black);
   }

   public TextWriter(Graphics referredGraphics, double x1, double y1) 
   {
      g = referredGraphics;

      setOrigin(x1, y1);
   }
}
