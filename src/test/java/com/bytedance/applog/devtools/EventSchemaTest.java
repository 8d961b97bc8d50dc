/*
 * Plain JUnit tests of EventSchema's checks. Each check returns null when it skips a key, "" when
 * the key is valid, or a message with a "T:" tip prefix or a "W:" warning prefix. A schema with no
 * events checks only the key pattern, while withMeta adds known events, typed properties and a
 * disabled event.
 */
package com.bytedance.applog.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The schema rules behind the warning marks and counters. */
public class EventSchemaTest {

    /**
     * "buy" has type 1 and three typed properties whose LinkedHashMap order getPropertyNames
     * returns. "old" has type 0, which the checks report as disabled.
     */
    private static EventSchema withMeta() {
        EventSchema schema = new EventSchema("rules");
        Map<String, MetaValue> values = new LinkedHashMap<>();
        values.put("name", new MetaValue("STRING"));
        values.put("count", new MetaValue("INT"));
        values.put("vip", new MetaValue("BOOLEAN"));
        schema.getEvents().put("buy", new ItemGroup("buy", "购买", 1, values));
        schema.getEvents().put("old", new ItemGroup("old", "旧事件", 0, new LinkedHashMap<>()));
        return schema;
    }

    @Test
    public void withoutMetadataOnlyTheKeyPatternIsChecked() {
        EventSchema schema = new EventSchema("none");
        // "launch" is skipped with null, while "any_event" is checked and passes with "".
        assertNull(schema.checkEventName("launch"));
        assertEquals("", schema.checkEventName("any_event"));
        assertEquals("W:KEY不合法（支持字母数字._-，且不超过255个字符）", schema.checkEventName("bad key!"));
        // A leading underscore fails the key pattern, even though underscores are allowed inside a
        // key.
        assertEquals("W:KEY不合法（支持字母数字._-，且不超过255个字符）", schema.checkPropertyValue("e1", "_x", 1));
        assertEquals("", schema.checkPropertyValue("e1", "ok", 1));
    }

    @Test
    public void unknownEventsAndPropertiesAndDisabledEvents() {
        EventSchema schema = withMeta();
        assertEquals("", schema.checkEventName("buy"));
        assertEquals("T:新增事件", schema.checkEventName("sell"));
        // The single-character key "s" fails the pattern, so both the new-event tip and the key
        // warning are combined into one warning.
        assertEquals("W:新增事件，且KEY不合法（支持字母数字._-，且不超过255个字符）", schema.checkEventName("s"));
        assertEquals("W:事件已被禁用", schema.checkEventName("old"));
        // This key gets null, so it is exempt from the checks.
        assertNull(schema.checkEventName("BAV2B_PAGE"));
        assertEquals("T:新增属性", schema.checkPropertyValue("buy", "extra", 1));
        assertEquals("W:新增属性，且KEY不合法（支持字母数字._-，且不超过255个字符）", schema.checkPropertyValue("buy", "$x", 1));
        // This "$"-prefixed property is skipped, while "$x" above is flagged.
        assertNull(schema.checkPropertyValue("buy", "$screen_orientation", 1));
        // A property of an event the schema does not know gets no new-property tip.
        assertEquals("", schema.checkPropertyValue("sell", "extra", 1));
        assertEquals("[name, count, vip]", schema.getPropertyNames("buy").toString());
    }

    /**
     * Values are matched loosely: "3.5" passes as INT and "TRUE" passes as BOOLEAN. A number given
     * for a STRING property warns that it will be converted.
     */
    @Test
    public void propertyTypes() {
        EventSchema schema = withMeta();
        assertEquals("", schema.checkPropertyValue("buy", "name", "a"));
        assertEquals("W:属性值类型错误:String，上报后会被强制转换", schema.checkPropertyValue("buy", "name", 3));
        assertEquals("", schema.checkPropertyValue("buy", "count", 3));
        assertEquals("", schema.checkPropertyValue("buy", "count", "3.5"));
        assertEquals("W:属性值类型错误:Integer", schema.checkPropertyValue("buy", "count", "many"));
        assertEquals("", schema.checkPropertyValue("buy", "vip", "TRUE"));
        assertEquals("W:属性值类型错误:Boolean", schema.checkPropertyValue("buy", "vip", "yes"));
    }
}
