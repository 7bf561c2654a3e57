// Stand-in for the device-settings SDK's XML form of a Profile (com.v2.settings), which no registry
// serves: a device's settings web page gets the settings as this text and saves them back in it.
// <profile srcId="..."><general><NAME support="1" value="..." supportKey="..."/>...</general></profile>,
// one element for each setting (SupportValue field of General) that the profile holds; a value that
// is no text, number or truth value (a list) is left out.
package com.v2.settings;

import android.util.Xml;

import com.v2.settings.bean.General;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.SupportValue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ProfileSerializer {
    private static final ProfileSerializer INSTANCE = new ProfileSerializer();

    private ProfileSerializer() {
    }

    public static ProfileSerializer getInstance() {
        return INSTANCE;
    }

    public void write(Profile profile, Writer out) throws Exception {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out);
        xml.startTag(null, "profile");
        if (profile.srcId != null) {
            xml.attribute(null, "srcId", profile.srcId);
        }
        xml.startTag(null, "general");
        for (Field field : General.class.getFields()) {
            Object setting = profile.general == null ? null : field.get(profile.general);
            if (!(setting instanceof SupportValue)) {
                continue;
            }
            SupportValue<?> value = (SupportValue<?>) setting;
            xml.startTag(null, field.getName());
            xml.attribute(null, "support", String.valueOf(value.support));
            if (value.value instanceof String || value.value instanceof Number || value.value instanceof Boolean) {
                xml.attribute(null, "value", String.valueOf(value.value));
            }
            if (value.supportKey != null) {
                xml.attribute(null, "supportKey", value.supportKey);
            }
            xml.endTag(null, field.getName());
        }
        xml.endTag(null, "general");
        xml.endTag(null, "profile");
        xml.endDocument();
    }

    /** The profile of the text; elements that name no setting of General are passed over. */
    @SuppressWarnings("unchecked")
    public <T extends Profile> T read(Class<T> type, String text) throws Exception {
        T profile = type.getDeclaredConstructor().newInstance();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getDepth() == 1) {
                profile.srcId = parser.getAttributeValue(null, "srcId");
            } else if (parser.getDepth() == 3) {
                Field field;
                try {
                    field = General.class.getField(parser.getName());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (!SupportValue.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                SupportValue<Object> value = (SupportValue<Object>) field.getType().getDeclaredConstructor().newInstance();
                String support = parser.getAttributeValue(null, "support");
                value.support = support == null ? 0 : Integer.parseInt(support);
                value.value = valueOf(field.getGenericType(), parser.getAttributeValue(null, "value"));
                value.supportKey = parser.getAttributeValue(null, "supportKey");
                field.set(profile.general, value);
            }
        }
        return profile;
    }

    /** The text as the setting keeps its value: a number for SupportValue<Integer>, else the text. */
    private static Object valueOf(Type type, String text) {
        if (text != null && type instanceof ParameterizedType
                && ((ParameterizedType) type).getActualTypeArguments()[0] == Integer.class) {
            return Integer.valueOf(text);
        }
        return text;
    }
}
