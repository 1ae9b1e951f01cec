/*
 * Parses an XML stream with the platform SAX parser, this handler itself receiving the callbacks,
 * and appends one map of each book element's title, icon and path attributes to a list in document
 * order.
 */
package com.lorlevo.utils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the category list: one map per book element, in file order, with its title, icon and path.
 */
public class BookSAXParser extends DefaultHandler {

	private List<Map<String, String>> result = new LinkedList<Map<String, String>>();

	public void parse(InputStream inStream) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(inStream, this);
	}

	public List<Map<String, String>> getResult() {
		return result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("book".equals(qName)) {
			Map<String, String> book = new HashMap<String, String>();
			for (String key : new String[] { "title", "icon", "path" }) {
				// An attribute the element lacks is stored as null rather than skipped.
				book.put(key, attributes.getValue(key));
			}
			result.add(book);
		}
	}
}
