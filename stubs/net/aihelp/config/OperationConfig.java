/*
 * Stand-in for the AIHelp operation-page configuration in this project (reached by
 * reflection): built and handed to AIHelpSupport.showOperation; the tab to open is accepted and
 * not kept.
 */
package net.aihelp.config;

public class OperationConfig {

    private OperationConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setSelectIndex(int selectIndex) {
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig();
        }
    }
}
