/*
 * Builds syntax coloring for SQL text in a source viewer: a presentation reconciler with one
 * damager/repairer that runs the lexer-based token scanner. The parser version must be set before
 * getPresentationReconciler is called, because the scanner takes the version held at that moment,
 * and a later setParserVersion does not reach a scanner already built.
 */
package com.lanronia.talon.ui.sql;

import com.idera.sql.model.infrastructure.EnumParserVersion;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

/**
 * SQLSourceViewerConfiguration defines the rules to apply to SQL input.
 * 
 *
 */
public class SQLSourceViewerConfiguration extends SourceViewerConfiguration
{
	// Active parser version.
	private EnumParserVersion fParserVersion;

	/**
	 * Sets the active parser version.
	 */
	public void setParserVersion(EnumParserVersion version)
	{
		fParserVersion = version;
	}

	/**
	 * Returns the presentation reconciler instance provided for this
	 * configuration.
	 */
	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		ITokenScanner scanner = new SQLLexerTokenScanner(fParserVersion);

		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner)
		{
			/*
			 * @see
			 * org.eclipse.jface.text.rules.DefaultDamagerRepairer#getDamageRegion
			 * (ITypedRegion, DocumentEvent, boolean)
			 */
			@Override
			public IRegion getDamageRegion(
					ITypedRegion partition, DocumentEvent event, boolean documentPartitioningChanged)
			{
				// Returning the whole partition makes each edit recolor the full partition rather
				// than only the changed lines, so tokens spanning several lines, such as block
				// comments, are rescanned from their start.
				return partition;
			}
		};

		// The default document content type.
		String contentType = IDocument.DEFAULT_CONTENT_TYPE;

		// The same object serves as damager and repairer, registered only for the default content
		// type.
		reconciler.setDamager(dr, contentType);
		reconciler.setRepairer(dr, contentType);

		return reconciler;
	}
}
