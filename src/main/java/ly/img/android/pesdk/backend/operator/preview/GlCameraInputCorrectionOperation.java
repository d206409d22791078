/*
 * Renders each camera preview frame corrected for sensor rotation and mirroring into two
 * framebuffer textures. The first, outputTexture, is the size of the preview, and the quad inside
 * it is placed using the ChunkValue built from the preview and operation sizes. The second,
 * smallTexture, is a square 72 density-scaled pixels wide, filled edge to edge; it is published
 * through RoxLoadOperation on every call. Texture and vertex coordinates are rebuilt only when the
 * aspect ratio, rotation or mirroring differs from the last* fields. init fetches the camera and
 * allocates the GL objects, and applyOperation needs them.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import ly.img.android.AppResources;
import ly.img.android.ApplicationHolder;
import ly.img.android.acs.Camera;
import ly.img.android.acs.opengl.textures.GlCameraTexture;
import ly.img.android.opengl.canvas.GlCanvas;
import ly.img.android.opengl.programs.GlDefaultProgram;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture2;
import ly.img.android.pesdk.backend.model.chunk.ChunkValue;
import ly.img.android.pesdk.backend.model.chunk.PooledRect;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;

public class GlCameraInputCorrectionOperation extends GlOperation {
  /**
   * These are the unrotated texture coordinates in the same strip order as vertexCoords.
   */
  private final static float[] DEFAULT_TEX_COORDS = new float[]{
      0, 0,
      0, 1,
      1, 0,
      1, 1,
  };
  private GlCanvas mesh;
  private GlCanvas flippedMesh;
  private GlDefaultProgram program;
  private float[] vertexCoords;
  private float[] texCoords;
  private Matrix transform;
  private int lastRotation;
  /**
   * lastAspect starts at -1, which no ratio of two positive sizes equals, so the first frame with
   * a positive preview size always builds the geometry.
   */
  private float lastAspect;
  private boolean lastMirrored;

  float scaleX = 1f;
  float scaleY = 1f;
  /**
   * These factors shrink the operation size handed to createFit to 80% in each direction.
   */
  float paddingX = 0.8f;
  float paddingY = 0.8f;

  private GlFrameBufferTexture outputTexture;
  private GlFrameBufferTexture smallTexture;
  private Camera camera;

  public GlCameraInputCorrectionOperation() {
    vertexCoords = new float[]{
        -1, 1,
        -1, -1,
        1, 1,
        1, -1,
    };

    texCoords = new float[]{
        0, 0,
        0, 1,
        1, 0,
        1, 1,
    };

    transform = new Matrix();

    lastRotation = -1;
    lastAspect = -1;
    lastMirrored = false;
  }

  @Nullable
  @Override
  protected GlTexture2 applyOperation(GlTexture2 texture) {

    Camera.PreviewSize previewSize = camera.getPreviewSize();
    int width = previewSize.width;
    int height = previewSize.height;

    // The output texture follows the preview size on every frame, for example 1920x1080.
    outputTexture.setSize(width, height);

    outputTexture.startRecord();

    // External sampling is switched on only for GlCameraTexture input; this method never switches
    // it off again.
    if (texture instanceof GlCameraTexture) {
      program.setExternalTexture(true);
    }

    int rotation = camera.getRotation();

    // Float division, so 1920x1080 gives about 1.778 rather than the integer 1.
    float aspect1 = (float) width / height;
    boolean mirrored = camera.isMirrored();

    if (lastAspect != aspect1 || lastRotation != rotation || lastMirrored != mirrored) {
      lastMirrored = mirrored;
      lastAspect = aspect1;
      lastRotation = rotation;

      // texCoords and the matrix are reset first, so the new rotation is applied to the unrotated
      // coordinates instead of on top of the previous rotation.
      System.arraycopy(DEFAULT_TEX_COORDS, 0, texCoords, 0, DEFAULT_TEX_COORDS.length);
      transform.reset();

      // Rotates by the given degrees about the texture center, then flips vertically about the
      // center unless the preview is mirrored. With rotation 0 and no mirroring, y' = 1 - y, so
      // (0,0) becomes (0,1).
      transform.postRotate(rotation, 0.5f, 0.5f);
      transform.postScale(
          1f, (mirrored) ? 1f : -1f,
          0.5f, 0.5f
      );
      // mapPoints treats the array as x,y pairs and transforms it in place.
      transform.mapPoints(texCoords);

      ChunkValue chunk = ChunkValue.createFit(
          width * scaleX,
          height * scaleY,
          this.width * paddingX,
          this.height * paddingY
      );

      // The pooled rectangle is returned right after mapping. The mapped result is recycled only
      // after its four edges have been copied out.
      Rect __chunkWalkRect = RectRecycler.obtain(-1, -1, 1, 1);
      PooledRect pooledOperationRect = chunk.mapRect(
          __chunkWalkRect
      );
      RectRecycler.recycle(__chunkWalkRect);

      // Corners are written in strip order: left-top, left-bottom, right-top, right-bottom.
      vertexCoords[0] = pooledOperationRect.getLeft();
      vertexCoords[1] = pooledOperationRect.getTop();
      vertexCoords[2] = pooledOperationRect.getLeft();
      vertexCoords[3] = pooledOperationRect.getBottom();
      vertexCoords[4] = pooledOperationRect.getRight();
      vertexCoords[5] = pooledOperationRect.getTop();
      vertexCoords[6] = pooledOperationRect.getRight();
      vertexCoords[7] = pooledOperationRect.getBottom();
      pooledOperationRect.recycle();

      mesh.setCoords(vertexCoords, texCoords);
      // The flipped mesh keeps its fixed vertex positions and shares only the corrected texture
      // coordinates.
      flippedMesh.setCoords(GlCanvas.FLIPPED_VERTEX_COORDS, texCoords);
    }

    // First pass: draws into outputTexture with the fitted quad.
    mesh.bindProgram(program);
    program.setTexture(texture);

    GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    mesh.unbind();
    outputTexture.stopRecord();

    // Second pass: draws the same input, full size, into the small square texture.
    smallTexture.startRecord();

    flippedMesh.bindProgram(program);
    program.setTexture(texture);

    GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);

    flippedMesh.unbind();
    smallTexture.stopRecord();

    RoxLoadOperation.Companion.setPreviewTexture(smallTexture);

    return outputTexture;
  }

  @Override
  protected void init() {
    // The camera is fetched once here and queried on every apply.
    camera = Camera.getInstance(ApplicationHolder.getContext());

    mesh = new GlCanvas(GlCanvas.DEFAULT_VERTEX_COORDS, false);
    program = new GlDefaultProgram();

    flippedMesh = new GlCanvas(GlCanvas.DEFAULT_VERTEX_COORDS, false);

    // Created at the operation size current at init; applyOperation resizes it to the preview on
    // each frame.
    outputTexture = new GlFrameBufferTexture(width, height);
    outputTexture.setMinMagFilterAndWrap(GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE);

    float density = AppResources.getResources().getDisplayMetrics().density;

    // 72 density-independent pixels, so density 3 gives a 216x216 texture.
    int rectSize = Math.round(72 * density);
    smallTexture = new GlFrameBufferTexture(rectSize, rectSize);
    smallTexture.setMinMagFilterAndWrap(GL_LINEAR, GL_LINEAR, GL_CLAMP_TO_EDGE);
  }

  @Override
  public void bindStateHandler(StateHandler stateHandler) {
    // Nothing to do
  }
}
