/*
 * Only holds the section types; ArticleContent has no fields of its own. Section is Serializable,
 * so lists of sections can be put in Intents and Bundles. The type is a plain int that nothing
 * checks against the two constants.
 */
package com.zenvolio.app.module.outdoors.article;

import java.io.Serializable;

/**
 * The details of a meet-up or activity, written as a list of sections: a text paragraph or an
 * image. An activity's introduction lists IntroduceItems, which are sections too.
 */
public class ArticleContent {

    /** A paragraph (type 1, text) or a picture (type 2, image url). */
    public static class Section implements Serializable {
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_IMAGE = 2;

        private int type;
        private String text;
        private String image;

        /**
         * The empty constructor leaves type at 0, which matches neither constant, and leaves text
         * and image null.
         */
        public Section() {
        }

        public Section(int type, String text, String image) {
            this.type = type;
            this.text = text;
            this.image = image;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getImage() {
            return image;
        }
    }

    /** A section of an activity's introduction. */
    public static class IntroduceItem extends Section {

        /**
         * IntroduceItem adds no fields or behaviour; it differs from Section only by its class.
         */
        public IntroduceItem() {
        }

        public IntroduceItem(int type, String text, String image) {
            super(type, text, image);
        }
    }
}
