/*
 * Sets up a particle background with a third set of ten icon images, a relative radius of 0.04 and
 * at most 50 particles. Everything else comes from TextDesignParticlesBackground.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.text_design.TextDesignResources

/**
 * 0.04 is the base class's default radius. It gives a 40-unit half-width on the 1000-unit grid, so
 * frames are 80 units wide, two thirds of the width used by presets C and D.
 */
class ParticlesBackgroundPresetE : TextDesignParticlesBackground(
        images = listOf(
                ImageSource.create(TextDesignResources.textDesignIconLowerC0),
                ImageSource.create(TextDesignResources.textDesignIconLowerD0),
                ImageSource.create(TextDesignResources.textDesignIconLowerE0),
                ImageSource.create(TextDesignResources.textDesignIconLowerF0),
                ImageSource.create(TextDesignResources.textDesignIconLowerG0),
                ImageSource.create(TextDesignResources.textDesignIconLowerH0),
                ImageSource.create(TextDesignResources.textDesignIconLowerI0),
                ImageSource.create(TextDesignResources.textDesignIconLowerJ0),
                ImageSource.create(TextDesignResources.textDesignIconLowerK0),
                ImageSource.create(TextDesignResources.textDesignIconLowerL0)),
        relativeParticleRadius = .04f,
        maxParticleCount = 50)
