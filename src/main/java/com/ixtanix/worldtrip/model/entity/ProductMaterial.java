/*
 * Describes one material: a name, two picture strings (noActivatePic and activatePic) and a list
 * of ProductRequireGroup entries. It is a plain Serializable holder. Serializing it also requires
 * ProductRequireGroup to be serializable. The groups list is returned by reference and is null
 * until set.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductMaterial implements Serializable{

        private String name;
        private String noActivatePic;
        private String activatePic;
        private List<ProductRequireGroup> groups;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNoActivatePic() {
            return noActivatePic;
        }

        public void setNoActivatePic(String noActivatePic) {
            this.noActivatePic = noActivatePic;
        }

        public List<ProductRequireGroup> getGroups() {
            return groups;
        }

        public void setGroups(List<ProductRequireGroup> groups) {
            this.groups = groups;
        }

        public String getActivatePic() {
            return activatePic;
        }

        public void setActivatePic(String activatePic) {
            this.activatePic = activatePic;
        }
}
