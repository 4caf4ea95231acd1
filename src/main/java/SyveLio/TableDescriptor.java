/*
 * Holds a table's name, label, parent id, internal name, type and a table of string attributes,
 * all in final fields set from a nested Builder. Builder fields start as empty strings with type
 * "TABLE", and each setter returns the builder so calls can be chained. build() copies the
 * builder's current values into a new descriptor.
 */
package SyveLio;

import java.util.Hashtable;

/**
 * Describes a table.
 */
public class TableDescriptor {
    // Final fields
    private final String name;
    private final String label;
    private final String parentSysId;
    private final String internalName;
    private final String type;
    private final Hashtable attributes;


    public TableDescriptor(Builder builder) {
        this.name = builder.name;
        this.label = builder.label;
        this.parentSysId = builder.parentSysId;
        this.internalName = builder.internalName;
        // The attribute table is shared with the builder, not copied, so attributes put through
        // that builder after build() also appear here.
        this.attributes = builder.attributes;
        this.type = builder.type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getParentSysId() {
        return parentSysId;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getType() {
        return type;
    }

    public Hashtable getAttributes() {
        return attributes;
    }

    public String getAttribute(String key) {
        // An absent key gives null rather than an exception; values are cast to String, matching
        // what putAttribute stores.
        return this.attributes.containsKey(key) ? (String)this.attributes.get(key) : null;
    }

    public static final class Builder implements Cloneable {
        private String name = "";
        private String label = "";
        private String parentSysId = "";
        private String internalName = "";
        /**
         * Type defaults to "TABLE", the value callers compare against to tell tables from views.
         */
        private String type = "TABLE";
        private Hashtable attributes = new Hashtable();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setParentSysId(String parentSysId) {
            this.parentSysId = parentSysId;
            return this;
        }

        public Builder setInternalName(String internalName) {
            this.internalName = internalName;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setAttributes(Hashtable attributes) {
            this.attributes = attributes;
            return this;
        }

        public Builder putAttribute(String key, String value) {
            // setAttributes may have left the table null, so the first put creates a fresh one.
            if (this.attributes == null)
                this.attributes = new Hashtable();

            this.attributes.put(key, value);
            return this;
        }

        /* builder method */
        public TableDescriptor build(){
            return new TableDescriptor(this);
        }

        /* cloner */
        @Override
        public Object clone() {
            // The copy gets its own shallow clone of the attribute table, so later puts on either
            // builder stay separate while the stored keys and values are shared.
            return new Builder()
                    .setName(this.name)
                    .setLabel(this.label)
                    .setParentSysId(this.parentSysId)
                    .setInternalName(this.internalName)
                    .setType(this.type)
                    .setAttributes(this.attributes == null ? null : (Hashtable)this.attributes.clone());
        }
    }
}
