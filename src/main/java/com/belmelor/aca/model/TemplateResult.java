/*
 * Gson fills both fields from the keys "template" and "templateName". Being Serializable lets
 * MainActivity hand an instance to DetailActivity as an Intent extra.
 */
package com.belmelor.aca.model;

import java.io.Serializable;

/**
 * Gson model of one entry of templates.php: the image's path under the base URL and its name.
 */
public class TemplateResult implements Serializable {

    private String template;
    private String templateName;

    public String getTemplate() {
        return template;
    }

    public String getTemplateName() {
        return templateName;
    }
}
