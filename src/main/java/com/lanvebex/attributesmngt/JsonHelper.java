package com.lanvebex.attributesmngt;

import java.io.StringReader;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

/**
 * Helpers for the hand-built JSON text of JsonObjectMaker and JsonArrayMaker.
 */
public class JsonHelper
{
	/**
	 * Escapes a value so that it can be written between quotes in JSON text: quote, backslash and
	 * control characters are escaped, and so are '<', '>' and '&' (as \\u003c...), which keeps
	 * the text safe inside HTML while decoding to the same value. Null stays null.
	 */
	public static String escapeHTML(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '"':
					sb.append("\\\"");
					break;
				case '\\':
					sb.append("\\\\");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '\b':
					sb.append("\\b");
					break;
				case '\f':
					sb.append("\\f");
					break;
				case '<':
				case '>':
				case '&':
					sb.append(String.format("\\u%04x", (int) c));
					break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029')
					{
						sb.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * The JSON object the maker describes (parsed from its text); null for a null maker.
	 */
	public static JsonObject getJsonObject(JsonObjectMaker maker)
	{
		if (maker == null)
		{
			return null;
		}
		try (JsonReader reader = Json.createReader(new StringReader(maker.build())))
		{
			return reader.readObject();
		}
	}
}
