package com.lorlevo.utils;

import org.xml.sax.Attributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one category's file: one map per item element, in file order, with its text under "content".
 * Parsing and the result list are BookSAXParser's; only the elements read differ.
 */
public class ContentSAXParser extends BookSAXParser {

	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// This is cleared at every start tag, nested ones too, so content is only the text after
		// the last tag opened inside the item.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one run of text over several calls, so the pieces are joined.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("item".equals(qName)) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("content", text.toString());
			getResult().add(item);
		}
	}
}
