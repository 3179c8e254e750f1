package com.evvemex.csg.lv5.sdk.safe;

import java.util.List;

/**
 * Device-risk check configuration decoded by NativeSafeDataUtil: files to look at, system
 * properties to read, commands to run and app packages to look for.
 */
public class SafeConfigBean {
    private List<FilesBean> files;
    private List<PropertyBean> property;
    private List<ExecBean> exec;
    private List<String> appList;

    public List<FilesBean> getFiles() { return files; }

    public void setFiles(List<FilesBean> files) { this.files = files; }

    public List<PropertyBean> getProperty() { return property; }

    public void setProperty(List<PropertyBean> property) { this.property = property; }

    public List<ExecBean> getExec() { return exec; }

    public void setExec(List<ExecBean> exec) { this.exec = exec; }

    public List<String> getAppList() { return appList; }

    public void setAppList(List<String> appList) { this.appList = appList; }

    /** A file to check: its path, the kind of check and the contents to match (replaced by the matches found). */
    public static class FilesBean {
        private String path;
        private String type;
        private List<String> content;

        public String getPath() { return path; }

        public void setPath(String path) { this.path = path; }

        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        public List<String> getContent() { return content; }

        public void setContent(List<String> content) { this.content = content; }
    }

    /** A system property to read: its name and the values found. */
    public static class PropertyBean {
        private String name;
        private List<String> detail;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public List<String> getDetail() { return detail; }

        public void setDetail(List<String> detail) { this.detail = detail; }
    }

    /** A command to run: its name and its output lines. */
    public static class ExecBean {
        private String name;
        private List<String> detail;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public List<String> getDetail() { return detail; }

        public void setDetail(List<String> detail) { this.detail = detail; }
    }
}
