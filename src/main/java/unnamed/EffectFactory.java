/*
 * Builds lists of page transformers by reflection. Each class's constructor that takes a
 * PhotoRenderer is called with the renderer last passed to bind. After release that renderer is
 * null, and later effects get null. createRandomEffects picks a class from the fixed table for
 * each effect; createEffects repeats one given class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Makes the per-photo transitions: of one chosen class, or each picked at random.
 */
public class EffectFactory {

    private static final Class<?>[] TRANSITIONS = {
            BlindTransition.class, CircleTransition.class, ZoomTransition.class, ClockTransition.class,
            DissolveTransition.class, FadeTransition.class, FlashTransition.class, Roll2DTransition.class,
            CubeTransition.class, CubeTransformer.class, SlideTransition.class, GridTransition.class,
            TranslateTransition.class, ShapeTransition.class, SquareTransition.class, RotateTransition.class,
            ExpandTransition.class, CollapseTransition.class, RectTransition.class
    };

    private final Random random = new Random();
    private PhotoRenderer renderer;

    public void bind(PhotoRenderer renderer) {
        this.renderer = renderer;
    }

    public void release() {
        renderer = null;
    }

    public List<BasePageTransformer> createRandomEffects(int count) {
        List<BasePageTransformer> effects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Picks with replacement, so the same class can come up several times, even in a row.
            effects.add(create(TRANSITIONS[random.nextInt(TRANSITIONS.length)]));
        }
        return effects;
    }

    public List<BasePageTransformer> createEffects(Class<?> effectClass, int count) {
        List<BasePageTransformer> effects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            effects.add(create(effectClass));
        }
        return effects;
    }

    private BasePageTransformer create(Class<?> effectClass) {
        try {
            // The class needs a public constructor that takes exactly a PhotoRenderer, and its
            // instance must be a BasePageTransformer, or the cast throws ClassCastException.
            return (BasePageTransformer) effectClass.getConstructor(PhotoRenderer.class).newInstance(renderer);
        } catch (ReflectiveOperationException e) {
            // A missing, inaccessible or throwing constructor is rethrown as an
            // IllegalArgumentException carrying the class name.
            throw new IllegalArgumentException(effectClass.getName(), e);
        }
    }
}
