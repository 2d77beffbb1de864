package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SvwXmlparser {
	private Context prefcon;
	
    public ArrayList<SvwInfoItem> getItems() {
		return items;
	}


	private String src_url;
    private ArrayList<SvwInfoItem> items;

    /**
     * Creates a new xml parser for a given url
     * @param url The url from which the xml source is read
     */
    public SvwXmlparser(String url, Context context) {
        items = new ArrayList<SvwInfoItem>();
        src_url = url;
        prefcon = context;
    }
    
    /**
     * Parses the xml source retrieved from url. If it could not be
     * retrieved or parsed, an empty list is returned.
     * @return List with all parsed categories
     */
    public ArrayList<SvwInfoItem> parse() {
    	// Clears the list returned by the previous call, because after a successful parse items is
    	// the handler's own list. Callers that keep an earlier result see it emptied.
    	items.clear();
        try {
            // get a new SAX parser from the factory
            URL src = new URL(src_url);
    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		// localName, which the handler matches on, is only set by a namespace-aware parser
    		factory.setNamespaceAware(true);
    		SAXParser saxParser = factory.newSAXParser();
    		XMLReader reader = saxParser.getXMLReader();
    		// Don't resolve external entities of the downloaded document
    		try {
    			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (SAXException e) {
    			// features not supported by this parser; keep its defaults
    		}
            SvwInfoExampleHandler handler = new SvwInfoExampleHandler(prefcon);
            reader.setContentHandler(handler);
            BufferedInputStream in = new BufferedInputStream(src.openStream(), 200);
            // parse and store all categories
            InputSource input = new InputSource(in);
            reader.parse(input); 
            items = handler.getCategories();
        } catch (Exception e) {
            Log.e("xml parser", e.toString());
        }
        return items;
    }
    
}
