package unnamed;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Interface for classes that wish to expose access to a {@link ShapeAppearanceModel}.
 */
public interface ShapeAppearanceHolder
{

    /** Sets the {@link ShapeAppearanceModel}. */
    void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);

    /** Returns the {@link ShapeAppearanceModel}. */
    ShapeAppearanceModel getShapeAppearanceModel();
}
