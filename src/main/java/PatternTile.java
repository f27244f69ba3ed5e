import java.awt.Color;

public class PatternTile extends Quad
{
   public boolean vertical = false;
   public int imageIndex = -1;
   public String imageName = new String();
   public ColorPalette image = null;
   public int colorIndex;
   public boolean limitEnabled = true;
   public boolean reversed;

   public Plane2 model;
   public double offsetX = 0.0;
   public double offsetY = 0.0;
   public double width = 0.0;
   public double height = 0.0;
   public Line[] corners = new Line[4];
   public Vector startPoint = new Vector();
   public Vector endPoint = new Vector();
   public Vector stepX = new Vector();
   public Vector stepY = new Vector();

   public Line cursor2 = new Line();
   public Point scratch2 = new Point();
   public Line[] cells = new Line[4];
   public boolean anyHit = false;
   public boolean solidFill = true;

   public Polygon leftEdge;
   public Offset[] spans = new Offset[4];
   public Polygon rightEdge;
   public boolean topHit;
   public boolean bottomHit;
   public boolean loaded;
   public int maxIndex2 = 0;
   public int minIndex2 = 0;

   public Plane2 fillRenderer;
   public int spanCount = 0;
   public int maxSpans = 50;
   /**
    * Only the first spanCount entries are created, and the rest stay null.
    */
   public Intersection[] spanDrawers = new Intersection[maxSpans];



   /**
    * Sets the tile size and centers the tile within the plane.
    */
   public final void setSize(double sizeX, double sizeY)
   {
      width = sizeX;
      height = sizeY;
      // This centers the tile: with app.volumeSize 100 and sizeX 60, offsetX is 20.
      offsetX = (app.volumeSize - sizeX) / 2.0;
      offsetY = (app.volumeSize - sizeY) / 2.0;
   }

   /**
    * Places the tile corners on the model plane and tests whether the tile
    * is visible.
    */
   public final boolean fitCorners()
   {
      // startPoint follows edge 0, with its direction chosen by reversed, and endPoint follows the
      // last edge. Both are normalized and then used as unit axes.
      int lastIndex = model.count - 1;

      if (reversed == true)
         startPoint.setFromPoints(model.edges[0].start, model.edges[0].end);
      else
         startPoint.setFromPoints(model.edges[0].end, model.edges[0].start);

      endPoint.setFromPoints(model.edges[lastIndex].end, model.edges[lastIndex].start);
      startPoint.normalize();
      endPoint.normalize();

      if (reversed == true)
         corners[0].offsetFrom(model.edges[0].start, startPoint, offsetX);
      else
         corners[0].offsetFrom(model.edges[0].end, startPoint, offsetX);

      // Corner 0 is moved in place by offsetY. The corners then run 0, 1 (+width), 2 (+height) and
      // 3 (corner 0 + height), going around the tile.
      corners[0].offsetFrom(corners[0], endPoint, offsetY);
      corners[1].offsetFrom(corners[0], startPoint, width);
      corners[2].offsetFrom(corners[1], endPoint, height);
      corners[3].offsetFrom(corners[0], endPoint, height);

      setEdges(corners[0], corners[1], corners[2], corners[3]);

      findExtremes();

      // valid and hit are inherited fields that render and renderSegment read later.
      valid = exceedsLimit(minZ);
      hit = withinLimit(valid, maxZ);

      if (valid)
      {
         if (hit)
            run();
         else
            emit();

         // The method returns true only when valid holds and outputReversed accepts output.
         if (outputReversed.clipTo(output))
         {
            if (output.accepted)
               output.drawPolygon();
            else
               outputReversed.drawPolygon();

            return true;
         }
      }

      return false;
   }

   /**
    * Computes the start cursor and the per-pixel step vectors.
    */
   public final void updateSteps()
   {
      cursor2.copyFrom(corners[0]);
      // There is one cell per pixel: width 32 over 16 columns gives a step of 2 along startPoint.
      stepX.scaled(width / image.cols, startPoint);
      stepY.scaled(height / image.rows, endPoint);
   }

   /**
    * Sets the first span to run between opposite tile corners.
    */
   public final void initFirstSpan()
   {
      spanDrawers[0].setRange(corners[0], corners[2]);
   }

   /**
    * Draws the tile's diagonal, from corner 0 to corner 2, in red.
    */
   public final void drawOutline()
   {
      CrossFlags flags = new CrossFlags(true);

      app.graphics.setColor(java.awt.Color.red);
      initFirstSpan();

      // spanCount is 1 for non-vertical tiles, and all spans share the same flags.
      for (int i = 0; i < spanCount; i++)
      {
         spanDrawers[i].computeIntersection(flags, app);

         if (flags.crossing == true)
            spanDrawers[i].drawPath(app);
      }
   }

   /**
    * Projects the cell corners and reports whether all of them lie within
    * the given segment.
    */
   public final boolean checkAll(Segment bounds)
   {
      boolean clear = true;
      anyHit = false;

      // All four corners are projected with no early exit, so every leftEdge node gets a current
      // position.
      for (int i = 0; i < 4; i++)
      {
         scratch2.projectFrom(cells[i], app);
         leftEdge.lpoly[i].start.setPositionFrom(scratch2);

         if (bounds.withinBounds(scratch2))
            anyHit = true;

         else
            clear = false;
      }

      return clear;
   }

   /**
    * Draws the cell, clipped to the view rectangle.
    */
   public final void clipEdges()
   {

      // A cell fully inside is drawn as is. Otherwise it is clipped into rightEdge, but only when
      // a corner lies inside or canIntersectWith reports true.
      if (checkAll(app.clipSegment) == true)
      {
         leftEdge.linkSegments();
         leftEdge.updateCoordinates();
         leftEdge.drawPolygon();
      }

      else
      {
         leftEdge.clearIntersections();
         leftEdge.linkSegments();

         if (anyHit || leftEdge.canIntersectWith(app.clipPolygon))
         {
            if (rightEdge.clipTo(leftEdge))
               rightEdge.drawPolygon();
         }
      }
   }

   /**
    * Draws the cell: cut at the near plane when it crosses it, else clipped to the view
    * rectangle.
    */
   public final void renderSegment()
   {
      // The polygon is reset to four vertices before either path uses it.
      leftEdge.setVertexCount(4);

      if (hit)
      {
         topHit = exceedsLimit(cells[minIndex2].z);
         bottomHit = withinLimit(topHit, cells[maxIndex2].z);

         // When both hits hold, the cell is filled directly. When only topHit holds, it is
         // clipped. Without topHit nothing is drawn.
         if (topHit == true)
         {
            if (bottomHit == true)
            {
               fillRenderer.setEdges(cells[0], cells[1], cells[2], cells[3]);
               fillRenderer.drawFill();
            }

            else
               clipEdges();
         }
      }

      else
         clipEdges();
   }

   /**
    * Finds the cell corners with the largest and the smallest z values.
    */
   public final void findExtremes2()
   {
      double maxValue = cells[0].z;
      double minValue = cells[0].z;
      maxIndex2 = 0;
      minIndex2 = 0;

      // Strict comparisons keep the lowest index on ties.
      for (int i = 1; i < 4; i++)
      {

         if (maxValue < cells[i].z)
         {
            maxValue = cells[i].z;
            maxIndex2 = i;
         }

         if (minValue > cells[i].z)
         {
            minValue = cells[i].z;
            minIndex2 = i;
         }
      }


   }

   /**
    * Sets the drawing colour to palette entry colorIndex.
    */
   public final void applyColor(int colorIndex)
   {
      if (image.valid == true)
         app.graphics.setColor(image.colors[colorIndex]);

      else
      {
         // Without a valid palette, the index is read as a packed 0xRRGGBB value with full alpha.
         Color c = new Color(colorIndex);
         app.graphics.setColor(c);
      }
   }

   /**
    * Returns the colour index of pixel + 1, and makes it the drawing colour when it differs
    * from colorIndex.
    */
   public final int nextColor(int pixel, int colorIndex)
   {
      int currentIndex;

      // This reads the next pixel, so the caller must keep pixel + 1 below image.size. The
      // graphics color changes only when the index changes.
      currentIndex = image.pixels[pixel + 1];

      if (colorIndex != currentIndex)
         applyColor(currentIndex);

      return currentIndex;
   }

   /**
    * Sets cells 1 to 3 one pixel step from cell 0.
    */
   public final void computeCells()
   {
      // Cell 1 is stepX from cell 0, cell 2 is stepY from cell 1, and cell 3 is stepY from cell 0.
      cells[1].stepFrom(cells[0], stepX);
      cells[2].stepFrom(cells[1], stepY);
      cells[3].stepFrom(cells[0], stepY);
   }

   /**
    * Walks the image pixels cell by cell and draws each cell whose color
    * differs from the first pixel's color.
    */
   public final boolean drawTile()
   {
      boolean okay = false;
      int pixel = 0;
      int limit = 10;
      int colorIndex;
      double intensity;
      Color c;


      // Images more than 16 pixels wide are drawn only in full detail.
      if (app.fullDetail || image.cols <= 16)
         okay = true;

      if (okay == true)
      {
         colorIndex = image.pixels[0];
         pixel = 0;
         okay = true;
         this.colorIndex = colorIndex;

         if (solidFill == false && image.valid)
         {
            intensity = model.computeIntensity();
            c = image.colors[colorIndex];
            // intensity scales each channel, so it must stay within 0 to 1 or the Color
            // constructor throws IllegalArgumentException.
            c = new Color((int) (intensity * c.getRed()),
               (int) (intensity * c.getGreen()),
               (int) (intensity * c.getBlue()));

            app.graphics.setColor(c);
         }

         else
            applyColor(colorIndex);
         // limit stays 10 when limiting is off, which passes the check below.
         if (limitEnabled)
         {
            if (output.accepted)
            {
               output.updateCoordinates();
               limit = output.findLengthBoth();
            }

            else
            {
               outputReversed.updateCoordinates();
               limit = outputReversed.findLengthBoth();
            }


         }



         if (limit > 9)
         {
            cells[0].copyFrom(cursor2);
            computeCells();
            // The extreme indexes come from the first cell only and are reused for every cell.
            findExtremes2();

            for (int row = 0; row < image.rows && okay; row++)
            {
               cells[0].copyFrom(cursor2);
               cells[1].stepFrom(cells[0], stepX);

               for (int col = 0; col < image.cols && okay; col++)
               {
                  cells[2].stepFrom(cells[1], stepY);
                  cells[3].stepFrom(cells[0], stepY);

                  // Cells in the first pixel's color are skipped; this.colorIndex holds that
                  // color.
                  if (colorIndex != this.colorIndex)
                  {
                     renderSegment();
                  }


                  // The method returns true once the last pixel is reached, before stepping past
                  // it.
                  if (pixel < (image.size - 1))
                  {
                     colorIndex = nextColor(pixel, colorIndex);
                     pixel++;
                     // Cell 0 moves to the old cell 1, so the next cell starts where this one
                     // ended.
                     cells[0].copyFrom(cells[1]);

                     cells[1].stepFrom(cells[0], stepX);
                  }

                  else
                     return true;
               }

               // cursor2 moves one row along stepY for the next row.
               cursor2.stepFrom(cursor2, stepY);
            }
         }

         else
            okay = false;
      }

      return okay;
   }

   /**
    * Draws the image pixels as filled cells when the image is not empty.
    */
   public final void drawFilled()
   {
      updateSteps();
      // Empty images are skipped.
      if (image.rows >= 1 && image.cols >= 1)
         drawTile();
   }

   /**
    * Finds the picture by name and keeps its palette; a loaded picture is turned 180 degrees.
    */
   public final void loadImage()
   {

      // The name is looked up only while no index is known, and the index found is kept.
      if (imageIndex < 0)
         imageIndex = app.indexOfImage(imageName);

      if (imageIndex >= 0)
      {
         image = app.images[imageIndex];

         if (loaded == true)
            image.rotate();
      }

      else
      {
         // A missing image sets model.segmentCount to zero and clears loaded.
         model.segmentCount = 0;
         loaded = false;
         System.out.print("could not find the image:" + imageName);
      }
   }

   /**
    * Draws the tile: its picture when vertical, else its diagonal.
    */
   public final void render()
   {
      if (fitCorners() && valid)
      {
         if (vertical)
            drawFilled();
         else
            drawOutline();
      }

   }

   public PatternTile(
      boolean vertical,
      int imageIndex,
      String imageName,
      boolean reversed,
      int colorIndex,
      double offsetX,
      double offsetY,
      double width,
      double height,
      Plane2 model,
      boolean solidFill,
      ProjectionParams app)
   {
      init(4, model.mode, model, app);
      this.vertical = vertical;
      this.imageIndex = imageIndex;
      this.imageName = imageName;
      this.reversed = reversed;
      this.colorIndex = colorIndex;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.width = width;
      this.height = height;
      this.model = model;
      this.solidFill = solidFill;

      for (int i = 0; i < 4; i++)
         corners[i] = new Line();

      {
         // Vertical tiles get cells and spans. Other tiles get one span drawer, which is set
         // between corners 0 and 2 right away.
         if (vertical)
         {
            for (int i = 0; i < 4; i++)
            {
               cells[i] = new Line();
               spans[i] = new Offset();
            }
         }

         else
         {
            spanCount = 1;
            for (int i = 0; i < spanCount; i++)
               spanDrawers[i] = new Intersection();

            initFirstSpan();
         }

         leftEdge = new Polygon(app, model);
         rightEdge = new Polygon(app, model);
         fillRenderer = new Plane2(4, this.imageIndex, app);
         loaded = false;
      }
   }
}
