/**
 * Tiles opposite edges of a model plane with repeated quads sized by four margins set at
 * construction. Each draw method calls loadConstantVectors once per edge. Those calls fill the
 * shared step vectors, the centering offsets and repeatCount, so they must run before drawStrip,
 * which reads them as fields. drawStrip walks both edges in step and passes each quad to drawEdge,
 * which draws it through curveSolver only when it passes the limit or span test.
 */
public class TilingSolver extends Rotator3D
{
   // External references
   public Plane2 model;
   public Plane2 curveSolver;

   public double left = -1.0;
   public double top = -1.0;
   public double right = -1.0;
   public double bottom = -1.0;
   /**
    * Each loadConstantVectors call overwrites this, so drawStrip uses the count from the second
    * call, the one for the opposite edge.
    */
   public int repeatCount = 0;
   public Vector baseA = new Vector();
   public Vector baseB = new Vector();
   public Vector offsetA = new Vector();
   public Vector offsetB = new Vector();
   public Vector tangentA = new Vector();
   public Vector tangentB = new Vector();



   /**
    * Updates the displacement ranges used for procedural tiling.
    */
   public final void setBounds(double l, double t, double r, double b)
   {
      left = l;
      top = t;
      right = r;
      bottom = b;
   }

   /**
    * Projects the start and end offsets along an edge, counts how many
    * repeats fit on it and centers the repeated pattern on the edge.
    */
   public final void loadConstantVectors(
      Vector start,
      Vector end,
      double startOffset,
      double endOffset,
      Vector vectorToOrigin,
      Vector rightEdge)
   {
      Vector baseVector = new Vector(rightEdge);
      baseVector.normalize();

      // Project both offsets along the normalized edge
      start.scaled(startOffset, baseVector);
      end.scaled(endOffset, baseVector);

      double width = start.length();
      double length = end.length();
      double parentSpan = rightEdge.length();

      // The first piece takes width, and each further repeat takes one gap of length plus one
      // piece of width. Example: margins 5 and 5 on an edge of 100 give 95 / 10 = 9.5, floor 9, so
      // repeatCount is 10.
      double solveWidth = parentSpan - width;
      double solveLength = width + length;
      double derivedLength;
      double fractFactor;
      double ceiledRatio;

      if (isZero(solveLength) == false)
      {
         fractFactor = solveWidth / solveLength;
         ceiledRatio = Math.floor(fractFactor);
         derivedLength = fractFactor - ceiledRatio;

         // If the fraction is within tolerance of a whole step, floor fell just short through
         // rounding, so the count goes up by one.
         if (isZero((solveLength * derivedLength) - solveLength))
         {
            fractFactor += 1.0;
            ceiledRatio = ceiledRatio + 1.0;
            derivedLength = 0.0;
         }

         repeatCount = (int) ceiledRatio + 1;
      }

      else
      {
         // On a zero divisor, start and end are both left as zero vectors, while repeatCount and
         // vectorToOrigin keep their earlier values.
         System.out.print("Err:loadConstantVectors" + solveLength);
         return;
      }

      // This is half the edge left after n pieces and n - 1 gaps. In the example, (100 - (50 +
      // 45)) / 2 = 2.5, which centres the pattern.
      vectorToOrigin.scaled(
         (parentSpan - ((width * repeatCount) + (length * (repeatCount - 1)))) / 2.0,
         baseVector);
   }

   /**
    * Draws the quad between two edge segments when it is beyond the limit
    * or when one of its sides spans more than 1.5.
    */
   public final void drawEdge(
      Line startA, Line endA, Line startB, Line endB,
      boolean withinBounds)
   {
      double maxSpan = 1.5;

      // A quad that isBeyondLimit rejects is still drawn if either side's spanTo measure exceeds
      // maxSpan.
      if ((isBeyondLimit(startA, endA, startB, endB)) || (maxSpan < startA.spanTo(endA, app)) || (maxSpan < startB.spanTo(endB, app)))
      {
         // The B side is passed end first, so the corner order runs along A and back along B.
         curveSolver.setEdges(startA, endA, endB, startB);
         curveSolver.drawSide(withinBounds);
      }
   }

   /**
    * Draws the repeated quads stepping along two opposite edges.
    */
   public final void drawStrip(
      Line startA,
      Line endA,
      Line startB,
      Line endB,
      boolean drawMode)
   {
      Line hookTarget = new Line(startA);
      Line pivotReference = new Line(hookTarget, offsetA);
      Line lowerStart = new Line(startB);
      Line lowerEnd = new Line(lowerStart, tangentB);

      // Only the first and last quads take drawMode; the repeatCount - 1 quads between them pass
      // false, so repeatCount + 1 quads are tested in all.
      drawEdge(startA, pivotReference, startB, lowerEnd, drawMode);

      for (int tracker = 0; tracker < (repeatCount - 1); tracker++)
      {
         // Each pass moves the A pair on by baseA and then baseB, and the B pair by offsetB and
         // then tangentA.
         hookTarget.stepFrom(pivotReference, baseA);
         pivotReference.stepFrom(hookTarget, baseB);
         lowerStart.stepFrom(lowerEnd, offsetB);
         lowerEnd.stepFrom(lowerStart, tangentA);

         drawEdge(hookTarget, pivotReference, lowerStart, lowerEnd, false);
      }

      // The last quad is anchored on endA and endB through the centering offsets, not continued
      // from the loop's last position.
      hookTarget.shiftFrom(endA, offsetA);
      lowerStart.shiftFrom(endB, tangentB);

      drawEdge(hookTarget, endA, lowerStart, endB, drawMode);
   }

   /** Draws the strips that step along edges 2 and 0. */
   public final void drawHorizontal(boolean withinBounds)
   {
      Vector offset = new Vector(model.edges[2].end, model.edges[2].start);
      Vector hookPlane = new Vector(model.edges[0].start, model.edges[0].end);

      loadConstantVectors(baseA, baseB, left, right, offsetA, offset);
      loadConstantVectors(offsetB, tangentA, left, right, tangentB, hookPlane);

      drawStrip(
         model.edges[2].end, model.edges[2].start,
         model.edges[0].start, model.edges[0].end,
         withinBounds);
   }

   /** Draws the strips that step along edges 3 and 1. */
   public final void drawVertical(boolean withinBounds)
   {
      Vector offset = new Vector(model.edges[3].start, model.edges[3].end);
      Vector hookPlane = new Vector(model.edges[1].end, model.edges[1].start);

      loadConstantVectors(baseA, baseB, top, bottom, offsetA, offset);
      loadConstantVectors(offsetB, tangentA, top, bottom, tangentB, hookPlane);

      drawStrip(
         model.edges[3].start, model.edges[3].end,
         model.edges[1].end, model.edges[1].start,
         withinBounds);
   }

   /** Draws the strips that step along edges 1 and 0. */
   public final void drawDiagonal(boolean withinBounds)
   {
      Vector offset = new Vector(model.edges[1].end, model.edges[1].start);
      Vector hookPlane = new Vector(model.edges[0].start, model.edges[0].end);

      loadConstantVectors(baseA, baseB, left, right, offsetA, offset);
      loadConstantVectors(offsetB, tangentA, left, right, tangentB, hookPlane);

      drawStrip(
         model.edges[1].end, model.edges[1].start,
         model.edges[0].start, model.edges[0].end,
         withinBounds);
   }

   /** Draws every strip of the plane. */
   public final void drawAll()
   {
      // A plane with count above 3 gets vertical and horizontal strips with drawMode true. Any
      // other plane gets diagonal and horizontal strips with false.
      if (model.count > 3)
      {
         drawVertical(true);
         drawHorizontal(true);
      }

      else
      {
         drawDiagonal(false);
         drawHorizontal(false);
      }
   }

   /** Takes the plane to tile and the margins its volume sets. */
   public TilingSolver(
      Plane2 m,
      ProjectionParams rp)
   {
      model = m;
      app = rp;

      curveSolver = new Plane2(4, model.mode, model.side, model.color, model.settings, app);

      // An unattached plane uses 5.0 on all four sides. Otherwise settings offsetX to offsetW
      // become left, top, right and bottom.
      if (model.settings.unattached)
      {
         setBounds(5.0, 5.0, 5.0, 5.0);
      }

      else
      {
         setBounds(
            model.settings.offsetX,
            model.settings.offsetY,
            model.settings.offsetZ,
            model.settings.offsetW);
      }
   }
}
