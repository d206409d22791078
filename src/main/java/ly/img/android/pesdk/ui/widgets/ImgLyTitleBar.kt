package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIFrameContainer
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.UiStyleables
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.utils.ViewUtils
import ly.img.android.pesdk.utils.AnimatorListener

/**
 * Gives animated title for screen
 */
open class ImgLyTitleBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImgLyUIFrameContainer(context, attrs, defStyleAttr) {

  /**
   * Gives the direction in witch the animation should be done
   */
  enum class Direction {
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP
  }

  /**
   * The observables are looked up on first use rather than at construction, so stateHandler is
   * only read once a title is actually set.
   */
  private val uiStateLazy: Lazy<StateObservable<*>> = lazy { stateHandler.getStateModel(UiState::class.java) }
  private val menuStateLazy: Lazy<StateObservable<*>> = lazy { stateHandler.getStateModel(UiStateMenu::class.java) }
  private val menuState
    get() = menuStateLazy.value as UiStateMenu
  private val uiState
    get() = uiStateLazy.value as UiState

  // The layout is inflated right away, so the views below can be looked up
  private val inflater = ImgLyActivity.createStyledInflater(context, defStyleAttr).also {
    it.inflate(LayoutIds.imgly_fragment_title, this)
  }

  private val childViews = mutableListOf<View>()
  private var firstUpdate = true
  /**
   * Resolved right after the layout is inflated. Either lookup may be null if the layout lacks
   * that id, and every use below checks for it.
   */
  private val container = findViewById<ViewGroup>(PanelIds.layoutTitleContainer)
  private val tabBar = findViewById<ImgLyTabBar>(PanelIds.imgly_tool_tab_bar)
  private var tabContentHolder: ImgLyTabContentHolder? = null

  private val tabContentResId: Int

  init {
    context.theme.obtainStyledAttributes(attrs, UiStyleables.ImgLyTitleBar, defStyleAttr, 0).apply {
      tabContentResId = getResourceId(UiStyleables.ImgLyTitleBar_imgly_traitBar_tabContent, 0)
      recycle()
    }
  }

  /**
   * Obtain a View to display a title.
   * If the main item is requested and a tab bar with a tab content holder exists, the tab bar is returned.
   * Otherwise a new title View is inflated and added to the container.
   */
  private fun obtainItemView(getMainItem: Boolean): View {
    // Copied into a local so the null check below can smart-cast the mutable property.
    val tabContentHolder = this.tabContentHolder
    val mainTab = tabBar

    // The tab bar is reused as the main item instead of inflating a title. Its alpha is reset
    // because an earlier transition may have faded it to 0.
    if (getMainItem && mainTab != null && tabContentHolder != null) {
      childViews.add(mainTab)
      mainTab.alpha = 1f
      return mainTab
    }
    // Without a container, the returned TextView is never attached and so never shown.
    val main = container ?: return TextView(context)

    val view = inflater.inflate(LayoutIds.imgly_list_item_title, main, false) as TextView

    // Index 0 draws the new title beneath the views already in the container.
    main.addView(view, 0)
    childViews.add(view)

    return view
  }

  /**
   * Animates the transition from bottom to top or top to bottom.
   * And a View when its invisible to visible and another View from visible to invisible.
   * At the end of the transition the oldView is removed from the container.
   */
  private fun animateTransition(oldView: View, newView: View, direction: Direction) {
    // Each view moves by half the height. For example, with h = 100 and TOP_TO_BOTTOM, the old
    // view slides to +50 while the new one comes in from -50.
    val h = height.toFloat()

    val animatorSet = AnimatorSet()

    when (direction) {
      Direction.TOP_TO_BOTTOM -> {
        animatorSet.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
          ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, h / (+2f)),
          ObjectAnimator.ofFloat(newView, "translationY", h / (-2f), 0f)
        )
      }

      Direction.BOTTOM_TO_TOP -> {
        animatorSet.playTogether(
          ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
          ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),

          ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, h / (+2f * -1)),
          ObjectAnimator.ofFloat(newView, "translationY", h / (-2f * -1), 0f)
        )
      }
    }

    // Must run after the animators are built, because they captured newView.alpha as the fade-in
    // end value. The view starts hidden and fades back to its previous alpha.
    newView.alpha = 0f

    animatorSet.addListener(
      AnimatorListener(onAnimationEnd = {
        childViews.remove(oldView)
        if (oldView is TextView) {
          container?.removeView(oldView)
        }
      })
    )
    animatorSet.interpolator = AccelerateDecelerateInterpolator()
    animatorSet.duration = 500
    animatorSet.start()
  }

  override fun onStateHandlerAttached(stateHandler: StateHandler?) {
    super.onStateHandlerAttached(stateHandler)

    // A resource id of 0 means the tabContent attribute was not set.
    if (tabContentResId != 0 && tabBar != null) {
      val tabContentView = with(ViewUtils) { this@ImgLyTitleBar.findViewInAncestors(tabContentResId) }
      // Throws if no matching ancestor is found or if it is not an ImgLyTabContentHolder.
      tabContentHolder = tabContentView as? ImgLyTabContentHolder
        ?: throw RuntimeException("Only ImgLyTabContentHolder is supported for as tabContent.")

      tabContentHolder?.let {
        tabBar.tabContentHolder = it
        childViews.add(0, tabBar)
      }
    }
    // Prepares an empty, invisible main item. The first setTitle reuses it as lastView.
    obtainItemView(true).apply {
      if (this is TextView) {
        text = ""
      }
      visibility = View.INVISIBLE
    }
  }

  /**
   * Shows the selected title with a top to bottom transition
   */
  protected open fun onPopTitle() {
    // With no selected title, the bar is left unchanged.
    val item = uiState.selectedTitle ?: return
    setTitle(item.title, leave = false, isRoot = menuState.isAtMainMenu())
  }

  /**
   * Shows the selected title with a bottom to top transition
   */
  protected open fun onPushTitle() {
    val item = uiState.selectedTitle ?: return
    setTitle(item.title, leave = true, isRoot = menuState.isAtMainMenu())
  }

  /**
   * Set a title to the TitleBar
   */
  fun setTitle(str: CharSequence?, leave: Boolean, isRoot: Boolean) {
    container ?: return

    // Throws if childViews is empty, which is the case until onStateHandlerAttached has added the
    // main item.
    val lastView = childViews[childViews.size - 1]
    // The first call fills the view prepared on attach, so no transition runs.
    val itemView: View = if (this.firstUpdate) {
      this.firstUpdate = false
      lastView
    } else {
      obtainItemView(isRoot)
    }

    (itemView as? TextView)?.text = str
    itemView.visibility = View.VISIBLE
    // No animation runs when the same view is reused, such as on the first update.
    if (lastView !== itemView) {
      if (leave) {
        animateTransition(lastView, itemView, Direction.BOTTOM_TO_TOP)
      } else {
        animateTransition(lastView, itemView, Direction.TOP_TO_BOTTOM)
      }
    }
  }
}
