/*
 * Sets up a particle background with ten fixed icon images, a relative particle radius of 0.06 and
 * at most 50 particles. TextDesignParticlesBackground does all of the layout and drawing.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.text_design.TextDesignResources

/**
 * The base class lays particles out on a 1000-unit grid. On that grid, 0.06 gives a half-width of
 * 60 units, so each particle frame is 120 units wide before its margin is removed.
 */
class ParticlesBackgroundPresetC : TextDesignParticlesBackground(
        images = listOf(
                ImageSource.create(TextDesignResources.textDesignIconC),
                ImageSource.create(TextDesignResources.textDesignIconD),
                ImageSource.create(TextDesignResources.textDesignIconE),
                ImageSource.create(TextDesignResources.textDesignIconF),
                ImageSource.create(TextDesignResources.textDesignIconG),
                ImageSource.create(TextDesignResources.textDesignIconH),
                ImageSource.create(TextDesignResources.textDesignIconI),
                ImageSource.create(TextDesignResources.textDesignIconJ),
                ImageSource.create(TextDesignResources.textDesignIconK),
                ImageSource.create(TextDesignResources.textDesignIconL)),
        relativeParticleRadius = .06f,
        maxParticleCount = 50)
