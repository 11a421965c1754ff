package com.talveno.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framing that the resource and forum readers accept: a reply is dispatched only when the
 *  declared length matches the span of its JSON. */
@RunWith(RobolectricTestRunner.class)
public class ResourceSocketDateReciveThreadTest {

	private final ResourceSocketDateReciveThread reader =
			ResourceSocketDateReciveThread.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void serverFrameIsWholeWhenDeclaredLengthMatchesTheJson() {
		String json = "{\"result\":\"OK\",\"services\":[{\"name\":\"BBS\",\"ip\":\"127.0.0.1\",\"port\":18801}]}";
		// The declared length counts the JSON plus the CRLF after it: a JSON of n characters is
		// declared as n + 2.
		String frame = "\r\nLength:" + (json.length() + 2) + "\r\n" + json + "\r\n\r\n";

		assertEquals(reader.readContentLenth(frame), reader.readLength(frame));
		// The frame is still found behind other text.
		assertEquals(json, reader.cut2JSON("x" + frame));
	}

	@Test
	public void partialOrHeaderlessTextIsNotAFrame() {
		String json = "{\"result\":\"OK\"}";
		assertEquals(-1, reader.readLength(json + "\r\n"));
		assertEquals(-1, reader.readContentLenth("\r\nLength:30\r\n{\"result\":"));
		// An incomplete frame yields the string "false", not null.
		assertEquals("false", reader.cut2JSON("\r\nLength:30\r\n{\"result\":"));
	}
}
