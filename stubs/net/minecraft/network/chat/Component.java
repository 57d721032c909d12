// Stand-in for the host: chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** The plain text of this component and everything appended to it. */
    String getString();

    MutableComponent m_6881_();
}
