/*
 * Checks the engine's native text field, a CCustomEditText laid over the content view that reports
 * edits, done and keyboard hiding to the engine as JSON events. Setter work takes effect when the
 * main looper runs, so the tests idle the looper before checking the view or reading the events
 * since an EngineLog mark.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFieldTest
{
	MainActivity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static List<String> run(long mark)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return EngineLog.events(mark);
	}

	static String event(int id, String status)
	{
		// Builds the expected event text with its exact key order, because the tests compare
		// strings.
		return "{\"id\":" + id + ",\"event\":\"textfield\",\"status\":\"" + status + "\"}";
	}

	CTextFieldAOS newField(int id)
	{
		CTextFieldAOS field = new CTextFieldAOS();
		field.SetId(id);
		// Idles so the field's queued setup runs before the test looks at its view.
		shadowOf(Looper.getMainLooper()).idle();
		return field;
	}

	@Test
	public void fieldIsAFocusedOverlayThatReportsEditsAndDone()
	{
		CTextFieldAOS field = newField(7);
		CCustomEditText edit = field.m_EditText;
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(content, edit.getParent());
		assertTrue(edit.getId() >= 1);
		assertTrue(edit.isFocused());
		// Ids are handed out in order: the next field's EditText id is one higher.
		assertEquals(edit.getId() + 1, newField(8).m_EditText.getId());

		long m = EngineLog.mark();
		field.SetText("hello");
		shadowOf(Looper.getMainLooper()).idle();
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// SetText reports edited, and the Done action reports done, both with the field's id.
		assertEquals("[" + event(7, "edited") + ", " + event(7, "done") + "]", run(m).toString());
		assertEquals("hello", field.GetText());
	}

	@Test
	public void settersEnterBackAndRemove()
	{
		CTextFieldAOS field = newField(3);
		CCustomEditText edit = field.m_EditText;
		field.SetFrame(20, 30, 200, 40);
		field.SetHint("name");
		field.SetMaxLen(4);
		field.SetFontSize(18);
		field.SetInputType(InputType.TYPE_CLASS_NUMBER);
		field.SetText("123456");
		// The edited event from SetText is sent while the looper runs, so the mark is taken before
		// idle.
		long m = EngineLog.mark();
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)edit.getLayoutParams();
		// SetFrame(x, y, width, height) becomes the left and top margins plus the width and
		// height.
		assertEquals("20 30 200 40", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
		assertEquals("name", edit.getHint().toString());
		// SetMaxLen(4) cut "123456" to "1234"; font size 18 is multiplied by scaledDensity, as sp
		// units are.
		assertEquals("1234", edit.getText().toString());
		assertEquals(18f * activity.getResources().getDisplayMetrics().scaledDensity, edit.getTextSize(), 0.01f);
		assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

		// One Enter press, down then up, sends one "done".
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter's down and up together send a single done, and the up is consumed.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		// Back before the IME is consumed and sends keyboard_hide with id 0 rather than the
		// field's id.
		assertTrue(activity.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("[" + event(3, "edited") + ", " + event(3, "done") + ", " + event(0, "keyboard_hide") + "]", run(m).toString());
		assertEquals("1234", field.GetText());

		// After RemoveView the view is gone and detached, and SetText neither changes the text nor
		// sends an event.
		field.RemoveView();
		field.SetText("after");
		m = EngineLog.mark();
		assertEquals("[]", run(m).toString());
		assertEquals(View.GONE, edit.getVisibility());
		assertNull("removed from the window", edit.getParent());
		assertEquals("1234", edit.getText().toString());
	}
}
