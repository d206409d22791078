/*
 * Sets up a particle background with a second set of ten icon images, a relative radius of 0.06
 * and a cap of 50 particles. Placement and drawing are inherited from
 * TextDesignParticlesBackground.
 */
package ly.img.android.pesdk.backend.text_design.model.background

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.text_design.TextDesignResources

/**
 * The radius and count match preset C, and layout never reads the image list. For the same random
 * sequence, size and insets, the particle frames are therefore placed identically.
 */
class ParticlesBackgroundPresetD : TextDesignParticlesBackground(
        images = listOf(
                ImageSource.create(TextDesignResources.textDesignIconM),
                ImageSource.create(TextDesignResources.textDesignIconN),
                ImageSource.create(TextDesignResources.textDesignIconO),
                ImageSource.create(TextDesignResources.textDesignIconP),
                ImageSource.create(TextDesignResources.textDesignIconQ),
                ImageSource.create(TextDesignResources.textDesignIconR),
                ImageSource.create(TextDesignResources.textDesignIconS),
                ImageSource.create(TextDesignResources.textDesignIconT),
                ImageSource.create(TextDesignResources.textDesignIconU),
                ImageSource.create(TextDesignResources.textDesignIconV)),
        relativeParticleRadius = .06f,
        maxParticleCount = 50
)
