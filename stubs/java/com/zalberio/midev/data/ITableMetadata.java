// Stand-in for the host framework.
package com.zalberio.midev.data;

import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;

import java.util.Map;

public interface ITableMetadata
{
    AttributeDefinitionCollection getAttributeDefinitions();

    PrimaryKeyMetadata getPrimaryKeyMetadata();

    Map<ILanguage, ILanguageCapabilities> getSupportedLanguages();
}
