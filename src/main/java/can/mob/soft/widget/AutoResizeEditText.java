/*
 * Picks the largest text size, in pixels, at which the field's text still fits its width, and
 * applies it whenever the text, the view size, the size cap or the size array changes. resizeText
 * starts from currentTextSize and steps by sizeStep down or up, asking isOverrunAtTextSize at each
 * trial size. That test lays the text out with a StaticLayout at the trial size and checks its
 * height, its line count and, for an English target, the width of single words. The limits come
 * from styled attributes: either a dimension array whose first entry is the top size and whose
 * last entry is the floor, or a minTextSize dimension with the current size as the top. Before the
 * input method sees a back key event, the field offers it to an optional listener.
 */
package can.mob.soft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import can.mob.soft.framework.TranslateSettings;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.LanguageManager;

import java.util.Locale;

import fentelio.support.log.Logger;

/**
 * 根据可用宽度自动调整字号的编辑框
 */
public class AutoResizeEditText extends EditText {
  private final String TAG = AutoResizeEditText.class.getSimpleName();

  /**
   * Texts of at most this many space-separated words get the per-word width check in
   * isOverrunAtTextSize.
   * Longer texts skip that check.
   */
  private final int maxWordCount = 10;
  /**
   * Lower bound in pixels, set from the last entry of the size array or from the minTextSize
   * attribute, which gives -1 when absent.
   */
  private float minTextSize;
  /**
   * Upper bound in pixels, set by setTextSize(float) and by attribute loading; the grow search in
   * resizeText stops here.
   */
  private float maxTextSize;
  /**
   * Step of the size search: one dip converted to pixels and truncated, e.g. 2 on a density of
   * 2.75.
   */
  private int sizeStep;
  /**
   * Copy of the view's paint used only for measuring at trial sizes, so trying a size does not
   * change the drawn paint; setTypeface keeps its typeface in step.
   */
  private TextPaint textPaint;
  /**
   * Per-line size limits from the array resource: entry n is the largest size allowed when the
   * text wraps to n + 1 lines. It is null when no array attribute is given.
   */
  private float[] minTextSizeArray;
  /**
   * Size last applied by resizeText and the starting point of its next search.
   */
  private float currentTextSize;
  /**
   * Gates only the per-word width check for an English target; resizing itself runs either way.
   */
  private boolean autoResize = true;
  private OnBackPressedListener backPressedListener;

  public AutoResizeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
    loadAttributes(context, attrs);
  }

  public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
    loadAttributes(context, attrs, defStyleAttr);
  }

  private void initPaint() {
    sizeStep = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    textPaint = new TextPaint(getPaint());
  }

  private void loadAttributes(final Context context, final AttributeSet attr) {
    TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.AutoResizeEditText);
    setTypeArray(typedArray);
  }

  private void loadAttributes(Context context, AttributeSet attr, int defStyle) {
    // defStyle lets a theme attribute supply defaults for the same styleable.
    TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AutoResizeEditText, defStyle, 0);
    setTypeArray(a);
  }

  /**
   * 比较计算Text文字占用View空间情况
   *
   * @param textSize       字号
   * @param targetViewSize 目标View大小
   * @return 文字超出传入targetViewSize尺寸时为true
   */
  private boolean isOverrunAtTextSize(float textSize, int targetViewSize) {
    // Guards calls that arrive before initPaint has run, such as text changes during the
    // superclass constructor.
    if (textPaint == null) {
      textPaint = new TextPaint(getPaint());
    }
    textPaint.setTextSize(textSize);
    boolean isOverrun = false;
    try {
      String text = EditTextHelper.normalize(getText().toString(), "");
      // The line spacing getters exist only from Jelly Bean on, so older devices pass 0 for both.
      float fontSpacingMultiplier = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getLineSpacingMultiplier() : 0;
      float fontSpacingExtra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getLineSpacingExtra() : 0;
      // Wraps the text to targetViewSize pixels at the trial size; the line count and the height
      // of this layout feed the checks below.
      StaticLayout layout = new StaticLayout(text, textPaint, targetViewSize, Layout.Alignment.ALIGN_NORMAL, fontSpacingMultiplier,
              fontSpacingExtra, true);

      int lines = layout.getLineCount();

      int minHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getMinHeight() : 0;
      // The height limit is the minimum height, or the current height when no minimum is set. When
      // both are 0, the height check is skipped.
      minHeight = minHeight <= 0 ? getHeight() : minHeight;

      // The limit stops splitting early: a text of 12 words gives 11 pieces, the last holding the
      // rest, so the length test below skips any text of more than maxWordCount words.
      String[] textEditArray = text.split(" ", maxWordCount + 1);

      String targetLanguage = TranslateSettings.getTargetLocale(getContext());
      boolean resizeWrap = true;
      // An empty target, or one that does not map to Locale.ENGLISH, leaves resizeWrap true and
      // the word check off.
      if (!TextUtils.isEmpty(targetLanguage)) {
        Locale locale = LanguageManager.toLocale(targetLanguage);
        if (locale == Locale.ENGLISH) {
          resizeWrap = false;
        }
      }
      // 目标语言为英文时，单个单词宽于View即视为超出
      if (autoResize && !resizeWrap && textEditArray.length <= maxWordCount) {
        // Returns at once, so a single word wider than the view counts as an overrun even when the
        // layout fits by breaking that word.
        for (String word : textEditArray) {
          if (EditTextHelper.measureWidth(textPaint, word) > targetViewSize) {
            return true;
          }
        }
      }

      // Checks run in order. First, a layout taller than the limit overruns. Next, if there is a
      // size array and the text wraps, the size is compared with the entry for that line count.
      // Last, any wrap at all overruns.
      if (minHeight > 0 && layout.getHeight() > minHeight) {
        isOverrun = true;
      } else if (minTextSizeArray != null && lines > 1) {
        int indexLine = lines - 1;
        // E.g. entries {40, 32, 28} and 3 lines give index 2, so 28 px is allowed and 30 overruns.
        // Past the array's end, minTextSize is the limit.
        isOverrun = textSize > (minTextSizeArray.length > indexLine ? minTextSizeArray[indexLine] : minTextSize);
      } else if (lines > 1) {
        isOverrun = true;
      }
    } catch (Exception e) {
      // Any failure while measuring counts as fitting.
      isOverrun = false;
    }
    return isOverrun;
  }

  private void resizeText() {
    try {
      // Width left for the text after the compound paddings; it is 0 or less before the first
      // measure pass.
      int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
      boolean overruns = isOverrunAtTextSize(currentTextSize, width);

      // Skips the search when the size is already at the floor and still overruns, or at the cap
      // and fits. && binds tighter than ||.
      if (overruns && currentTextSize == minTextSize || !overruns && currentTextSize == maxTextSize) {
        return;
      }

      // The search starts from the current size truncated to whole pixels.
      int textSize = (int) currentTextSize;
      if (overruns) {
        boolean last = false;
        // Shrinks by taking the first size that fits. E.g. current 40, step 3 and floor 30 try 40,
        // 37, 34 and 31; if none of these fits, the floor is used.
        for (; textSize >= minTextSize; textSize -= sizeStep) {
          last = !isOverrunAtTextSize(textSize, width);
          if (last) {
            currentTextSize = textSize;
            break;
          }
        }

        if (!last) {
          currentTextSize = minTextSize;
        }
      } else {
        // Grows until the first overrun and keeps the size one step below it. E.g. current 30,
        // step 3 and cap 40 try 30, 33 and 36; if 36 overruns, the result is 33. If nothing up to
        // the cap overruns, the cap is used.
        boolean overrunsAtSize = false;
        for (; textSize <= maxTextSize; textSize += sizeStep) {
          overrunsAtSize = isOverrunAtTextSize(textSize, width);
          if (!overrunsAtSize) {
            continue;
          }

          if (textSize > minTextSize) {
            currentTextSize = textSize - sizeStep;
          } else {
            currentTextSize = textSize;
          }

          break;
        }
        if (!overrunsAtSize) {
          currentTextSize = maxTextSize;
        }
      }

      Logger.debug("mCurrentTextSize = " + currentTextSize);

      // Applies the chosen size in pixels to the drawn text.
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置后退监听器
   *
   * @param listener 如果监听器回调方法返回true则消费该事件，否则交由后续处理
   */
  public void setOnBackPressedListener(OnBackPressedListener listener) {
    backPressedListener = listener;
  }

  /**
   * 设置最大允许字号
   *
   * @param size 最大字号
   */
  @Override
  public void setTextSize(float size) {
    // The value, in scaled points like TextView's, only becomes the upper bound, turned into pixels
    // to compare with the pixel sizes. The shown size comes from resizeText.
    maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    resizeText();
  }

  /**
   * 设置当输入行超出两行时设置的最小字体数组
   *
   * @param resourcesIdMinTextSizeArray 设置最小字体大小资源指向的尺寸数组
   */
  public void setMinTextSizeArray(int resourcesIdMinTextSizeArray) {
    // Reloads both bounds from the array and resets currentTextSize to the new top before the
    // search.
    settingMinSizeTextArray(resourcesIdMinTextSizeArray);
    resizeText();
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection connection = super.onCreateInputConnection(outAttrs);
    // Clearing this flag lets the input method show the editor's action on its enter key instead
    // of a plain newline.
    outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    return connection;
  }

  /**
   * 处理软键盘返回按键事件
   */
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Every back key event is consumed here. Only an ACTION_DOWN with a listener can return false
    // and pass the event on, so without a listener back never reaches the input method.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (backPressedListener != null) {
          return backPressedListener.onBackPressed();
        }
      }
      return true;
    }
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Resizes only on a real change, since the width drives the search.
    if (w != oldw || h != oldh) {
      resizeText();
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // Resizes on every edit; a field that is not focusable also keeps its caret at the end of the
    // text.
    resizeText();
    if (!isFocusable()) {
      setSelection(text.length());
    }
  }

  private void setTypeArray(TypedArray attrArray) {
    try {
      // A size array resource takes precedence. Otherwise the minimum is the minTextSize dimension
      // (-1 when absent), and the current text size becomes the maximum.
      int resourcesId = attrArray.getResourceId(R.styleable.AutoResizeEditText_textSizeArray, -1);
      if (resourcesId != -1) {
        settingMinSizeTextArray(resourcesId);
      } else {
        minTextSize = attrArray.getDimensionPixelSize(R.styleable.AutoResizeEditText_minTextSize, -1);

        maxTextSize = getTextSize();
        currentTextSize = maxTextSize;
      }

      autoResize = attrArray.getBoolean(R.styleable.AutoResizeEditText_resizeEnabled, true);

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Returns the TypedArray even when reading an attribute throws.
      if (attrArray != null) {
        attrArray.recycle();
      }
    }
  }

  @Override
  public void setTypeface(Typeface typeface) {
    if (textPaint == null) {
      textPaint = new TextPaint(getPaint());
    }
    // Keeps the measuring paint's typeface equal to the drawn one, so trial widths match what is
    // shown.
    textPaint.setTypeface(typeface);
    super.setTypeface(typeface);
  }

  /**
   * 通过资源配置文件指定当输入超出2行时的字体大小
   *
   * @param resourcesId 字号尺寸数组的资源ID
   */
  private void settingMinSizeTextArray(int resourcesId) {
    TypedArray minSizeTextTypeArray = null;
    try {
      // Entries are read with getDimension, so they are in pixels; an entry that cannot be read
      // gives -1.
      minSizeTextTypeArray = getResources().obtainTypedArray(resourcesId);
      Logger.debug("setTypeArray " + "minSizeTextTypeArray = " + minSizeTextTypeArray);

      if (minSizeTextTypeArray != null) {
        int len = minSizeTextTypeArray.length();
        Logger.debug("setTypeArray " + "len = " + len);

        minTextSizeArray = new float[len];

        for (int i = 0; i < len; i++) {
          float sizeText = minSizeTextTypeArray.getDimension(i, -1);
          minTextSizeArray[i] = sizeText;

          // Entry 0 sets the drawn size and so becomes maxTextSize below; the last entry becomes
          // the floor. With a single entry, only the first branch runs and minTextSize keeps its
          // earlier value.
          if (i == 0) {
            // 最大字号
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSizeArray[i]);
          } else if (i == len - 1) {
            minTextSize = sizeText;
          }

          Logger.debug("mMinTextSizeArray[" + i + "] = " + minTextSizeArray[i]);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (minSizeTextTypeArray != null) {
        minSizeTextTypeArray.recycle();
      }
    }

    // Read back after loading, so the top is the first entry when the array loaded, or the
    // unchanged current size when it did not.
    maxTextSize = getTextSize();
    currentTextSize = maxTextSize;
  }

  public interface OnBackPressedListener {
    /**
     * 后退按键事件回调
     *
     * @return 返回true则消费该事件，返回false则交由后续处理
     */
    boolean onBackPressed();
  }
}
