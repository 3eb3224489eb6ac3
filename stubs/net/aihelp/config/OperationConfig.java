/*
 * Stand-in for the AIHelp operation-page configuration in this project (reached by
 * reflection): which tab of the operation page to open.
 */
package net.aihelp.config;

public class OperationConfig {
    private final int selectIndex;

    private OperationConfig(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public String toString() {
        return "OperationConfig{selectIndex=" + selectIndex + "}";
    }

    public static class Builder {
        private int selectIndex;

        public Builder() {
        }

        public Builder setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig(selectIndex);
        }
    }
}
